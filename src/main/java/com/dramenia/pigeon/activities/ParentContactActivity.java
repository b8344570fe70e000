/*
 * Lists the parents a teacher can contact, each row showing avatar, name or mobile, relationship,
 * children's names, and call and chat icons. The list is fetched off the UI thread through
 * ContactService and handed back through mHandler to build a fresh adapter. Whether a parent can
 * be chatted with depends on a per-mobile lookup through UserService on an AsyncTask; the result,
 * null included, is cached in users, and the row's icons are updated only if the row still carries
 * that mobile as its tag. Tapping a row or its chat icon uses the cache or a lookup, then opens
 * ChatActivity if the network is online.
 */
package com.dramenia.pigeon.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.chat.ChatActivity;
import com.dramenia.pigeon.fragments.NetworkErrorFragment;
import com.dramenia.pigeon.models.Parent;
import com.dramenia.pigeon.models.Teacher;
import com.dramenia.pigeon.models.User;
import com.dramenia.pigeon.services.ContactService;
import com.dramenia.pigeon.services.UserService;
import com.dramenia.pigeon.utils.CallbackHandler;
import com.dramenia.pigeon.utils.ConnectManager;
import com.dramenia.pigeon.utils.ModelAdapter;
import com.dramenia.pigeon.utils.ModelLoader;
import com.dramenia.pigeon.views.ViewQuery;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParentContactActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        NetworkErrorFragment.NetworkErrorListener {

    private ListView listView;
    private ModelLoader<List<Teacher>, String> modelLoader;
    // Lookup results by mobile; a null value means no user was found for that mobile.
    Map<String, User> users = Collections.synchronizedMap(new HashMap<String, User>());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_contacts);

        initViews();
        // Must come after initViews, which assigns listView; run first, listView would still be
        // null here.
        initListeners();
        initLoader();
        initActionBar();
    }

    protected void initActionBar() {
        customizeActionBar().setRightButtonVisibility(View.INVISIBLE).show();
    }

    protected void initViews() {
        listView = (ListView) findViewById(R.id.lv_contacts);
    }

    protected void initListeners() {
        listView.setOnItemClickListener(this);
    }

    private void initLoader() {
        // reloadListener repeats this same call after a network error.
        getServiceWorkerManager().load();
    }

    @Override
    public void loadInBackground() throws Exception {
        ContactService contactService = new ContactService();
        final List<Parent> parents = contactService.findParentByTeacher();
        // The list is posted through mHandler so refreshView, which touches views, does not run on
        // the thread that fetched it.
        mHandler.post(() -> refreshView(parents));
    }

    /**
     * A new adapter is built on each call; an empty list shows the rl_empty placeholder with a "no
     * parents to contact" label, and any other list hides it.
     */
    private void refreshView(List<Parent> parents) {
        if (parents.size() == 0) {
            View view = findViewById(R.id.rl_empty);
            view.setVisibility(View.VISIBLE);
            new ViewQuery(view).textView(R.id.tv_no_data_label)
                    .setText("没有找到可以联系的家长");
        } else {
            findViewById(R.id.rl_empty).setVisibility(View.GONE);
        }

        final ModelAdapter<Parent> adapter = new ModelAdapter<Parent>(this,
                R.layout.activity_parent_contacts_item, parents) {
            @Override
            protected void bindModelToView(final Parent parent, View view) {
                // The mobile tag lets refreshChatImageView tell, when a lookup finishes, whether
                // this row still shows the same parent.
                view.setTag(parent.getMobile());

                if (parent.getAvatar() != null) {
                    new ViewQuery(view)
                            .roundedImageView(R.id.iv_avatar, parent.getAvatar(), 60);
                } else {
                    new ViewQuery(view).roundedImageView(R.id.iv_avatar, null, 60);
                }

                TextView parentNameTextView = (TextView) view.findViewById(R.id.tv_parent_name);
                // With no name, the mobile is shown in its place.
                parentNameTextView.setText(parent.getName() != null ? parent.getName() :
                        parent.getMobile());
                TextView relationshipTextView = (TextView) view.findViewById(R.id.tv_relationship);
                // An empty string is set rather than skipping setText, so a reused row does not
                // keep another parent's relationship.
                relationshipTextView.setText(parent.getRelationship() != null ?
                        parent.getRelationship().getText() : "");

                TextView kidNameTextView = (TextView) view.findViewById(R.id.tv_kid_name);
                StringBuilder kidsName = new StringBuilder();
                if (parent.getKids() != null) {
                    for (int i = 0; i < parent.getKids().size(); i++) {
                        // Null names and the literal text "null" are both skipped; kids named Amy,
                        // null, "null" and Ben give "Amy,Ben".
                        if (parent.getKids().get(i).getName() != null
                                && !"null".equals(parent.getKids().get(i).getName())) {
                            // A comma goes between names, before each one but the first shown.
                            if (kidsName.length() > 0) {
                                kidsName.append(",");
                            }
                            kidsName.append(parent.getKids().get(i).getName());
                        }
                    }
                }
                kidNameTextView.setText(kidsName.toString());

                // Listeners are set again on every bind so they act on this row's parent, not one
                // bound to the view earlier.
                view.findViewById(R.id.iv_phone).setOnClickListener((e) -> {
                    startCallMobileActivity(parent.getMobile());
                });

                view.findViewById(R.id.iv_chat).setOnClickListener((e) -> {
                    checkContactAndStartChatActivity(parent.getMobile());
                });

                // Until a lookup has stored a result for this mobile, each bind starts another
                // lookup; once cached, the icons are set at once.
                if (!users.containsKey(parent.getMobile())) {
                    findUserByMobileAndRefreshChatImageView(parent.getMobile(), view);
                } else {
                    refreshChatImageView(parent.getMobile(), view);
                }
            }
        };
        listView.setAdapter(adapter);
    }

    protected void findUserByMobileAndRefreshChatImageView(String mobile, View view) {
        // The callback ignores its user argument and reads the cached result from users instead.
        findUserByMobile(mobile, (e, user) -> {
            refreshChatImageView(mobile, view);
        });
    }

    final void refreshChatImageView(String mobile, View view) {
        // Skip if the row view has since been recycled for another contact.
        if (view.getTag().equals(mobile)) {
            User user = users.get(mobile);
            // Own entry or empty mobile hides both icons; otherwise the phone icon shows, and chat
            // shows only when the lookup found a user.
            boolean isMine = UserService.getInstance().getUser().getUsername().equals(mobile);
            if (!isMine && !"".equals(mobile)) {
                if (user == null) {
                    view.findViewById(R.id.iv_phone).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.iv_chat).setVisibility(View.INVISIBLE);
                } else {
                    view.findViewById(R.id.iv_phone).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.iv_chat).setVisibility(View.VISIBLE);
                }
            } else {
                view.findViewById(R.id.iv_phone).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.iv_chat).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Four outcomes: empty or own mobile does nothing, a cached null does nothing, a cached user
     * opens chat, and an unknown mobile is looked up first.
     */
    protected void checkContactAndStartChatActivity(String mobile) {
        String username = UserService.getInstance().getUser().getUsername();
        if ("".equals(mobile) || username.equals(mobile)) {
            return;
        }
        if (users.containsKey(mobile) && users.get(mobile) == null) {
            return;
        }

        if (!users.containsKey(mobile)) {
            findUserByMobileAndStartChatActivity(mobile);
        } else {
            startChatActivity(users.get(mobile));
        }
    }

    protected void findUserByMobileAndStartChatActivity(String mobile) {
        findUserByMobile(mobile, (e, user) -> {
            if (user != null) {
                startChatActivity(user);
            }
        });
    }

    protected void findUserByMobile(final String mobile, final CallbackHandler<User> callback) {
        new AsyncTask<Void, Void, User>() {
            @Override
            protected User doInBackground(Void... voids) {
                User user;
                try {
                    user = UserService.getInstance().findUserByMobile(mobile);
                    // A null result is stored too, so a mobile with no account is not looked up
                    // again.
                    users.put(mobile, user);
                } catch (final Exception e) {
                    // doInBackground runs on a worker thread, so the error handler is sent to the
                    // UI thread.
                    runOnUiThread(() -> catchException(e));

                    // On failure no user is returned, so no chat opens, and the map still holds no
                    // entry for this mobile.
                    user = null;
                }

                return user;
            }

            @Override
            protected void onPostExecute(User user) {
                super.onPostExecute(user);
                // The callback always gets null as its error argument; a failed lookup shows only
                // as a null user.
                mHandler.post(() -> callback.callback(null, user));
            }

        }.execute();
    }

    final void startCallMobileActivity(String mobile) {
        // ACTION_CALL places the call directly rather than opening the dialer, which on Android
        // needs the CALL_PHONE permission.
        Uri tel_uri = Uri.parse("tel:" + mobile);
        Intent call_intent = new Intent(Intent.ACTION_CALL, tel_uri);
        call_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(call_intent);
    }

    private void startChatActivity(User user) {
        // Offline, only the network error dialog is shown and no chat opens, even though the user
        // was found.
        if (!checkNetConnect()) {
            showNetworkErrorDialog();
        } else {
            Intent intent = new Intent(ParentContactActivity.this, ChatActivity.class);
            // User must be Serializable or Parcelable for this putExtra overload to compile.
            intent.putExtra("user", user);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Parent item = (Parent) parent.getAdapter().getItem(position);
        // A tap on the row takes the same path as the chat icon.
        checkContactAndStartChatActivity(item.getMobile());
    }

    @Override
    public void onError(Exception e) {
        super.onError(e);
        // The error view goes into rl_network_error_container; reloadListener removes it from
        // there before loading again.
        showNetworkErrorFragment(e, R.id.rl_network_error_container);
    }

    @Override
    public void reloadListener() {
        removeNetworkErrorFragment(R.id.rl_network_error_container);
        getServiceWorkerManager().load();
    }

    @Override
    public void onLoading() {
        // Shown while a load is running and hidden again by onLoaded.
        showLoadingView();
    }

    @Override
    public void onLoaded() {
        hideLoadingView();
    }

    private boolean checkNetConnect() {
        return ConnectManager.isNetworkOnline(this);
    }
}
