package com.dramenia.pigeon.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dramenia.pigeon.R;

/**
 * Shown over a screen's content after a network error; its retry button asks the activity to reload.
 */
public class NetworkErrorFragment extends Fragment {

    public interface NetworkErrorListener {
        void reloadListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_network_error, container, false);
        view.findViewById(R.id.btn_network_error_retry)
                .setOnClickListener(v -> ((NetworkErrorListener) getActivity()).reloadListener());
        return view;
    }
}
