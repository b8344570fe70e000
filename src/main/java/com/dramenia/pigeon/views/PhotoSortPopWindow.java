/*
 * Shows a full-width dropdown popup for choosing a photo filter: the fixed "my photos" option, the
 * "all photos" header row, or one of the supplied classes. The constructor inflates the layout,
 * wires the views, fills the list and then shows itself at once. Because of that, a listener set
 * after construction only takes effect before the first click. The sort string marks which option
 * is drawn with a black background. Each pick calls the matching Listener method, if a listener is
 * set, and then dismisses the popup.
 */
package com.dramenia.pigeon.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.models.Clazz;
import com.dramenia.pigeon.utils.LogDog;
import com.dramenia.pigeon.utils.ModelAdapter;

import java.util.List;

public class PhotoSortPopWindow extends PopupWindow {
	private Context context;
	private View view;
	private ListView listView;
	private ModelAdapter<Clazz> adapter;
	private Listener listener;
	private List<Clazz> clazzList;
	private LinearLayout contentLinearLayout;
	private TextView myphoto;
	
	/**
	 * Fixed option labels that sort is compared against when choosing which row to highlight.
	 */
	private final static String MYPHOTO="我的照片";
	private final static String ALLPHOTO="全部照片";
	/**
	 * Current choice: one of the two labels or a class id as a string. It must not be null,
	 * because equals is called on it.
	 */
	private String sort;
	
	public PhotoSortPopWindow(Context context,View parent,List<Clazz> clazzs,String sort) {
		this.context=context;
		this.clazzList=clazzs;
		this.sort=sort;
		view=View.inflate(context, R.layout.activity_post_sort_popwindow_list, null);

		// Views must exist before listeners and the adapter use them, so this order is required.
		initViews();
		initListeners();
		initData();
		
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The popup is displayed here, anchored at the top of parent's window with a vertical
		// offset of 132.
		this.showAtLocation(parent, Gravity.TOP, 0, 132);
		this.update();
	}

	private void initViews() {
		listView=(ListView)view.findViewById(R.id.lv_listview);
		ViewGroup.LayoutParams layoutParams_listView=listView.getLayoutParams();
		// With more than nine classes the list gets a fixed height and scrolls. With nine or fewer
		// it keeps the layout's own height.
		if(clazzList.size()>9){
			layoutParams_listView.height=632;
			listView.setLayoutParams(layoutParams_listView);
		}
		contentLinearLayout=(LinearLayout) view.findViewById(R.id.ll_content);
		myphoto=(TextView) view.findViewById(R.id.tv_mypost);
		myphoto.setText(MYPHOTO);
		
		if(sort.equals(MYPHOTO)){
			myphoto.setBackgroundColor(context.getResources().getColor(R.color.black));
		}
		Animation anim=AnimationUtils.loadAnimation(context, R.anim.alpha);
		contentLinearLayout.startAnimation(anim);
		//初始化listview头部
		View headerView = LayoutInflater.from(context).
				inflate(R.layout.activity_post_sort_popwindow_list_item , null);
		TextView textView=(TextView) headerView.findViewById(R.id.tv_class_name);
		textView.setText(ALLPHOTO);
		if(sort.equals(ALLPHOTO)){
			headerView.findViewById(R.id.ll_item_view).setBackgroundColor(context.getResources().getColor(R.color.black));
		}
		// The header takes adapter position 0, so class rows start at 1. It is added before
		// setAdapter. Since it carries no data, the wrapping adapter returns null for it, and
		// onItemClick relies on that.
		listView.addHeaderView(headerView);
	}

	private void initListeners() {
		// Tapping the area around the list only dismisses the popup; the listener is not told.
		contentLinearLayout.setOnClickListener(v -> dismiss());
		myphoto.setOnClickListener(v -> myPhotoClickListener());
	}

	private void initData() {
		adapter=new ModelAdapter<Clazz>(context,R.layout.activity_post_sort_popwindow_list_item,clazzList) {
			@Override
			protected void bindModelToView(Clazz model, View view) {
				// Rows are recycled, so the transparent branch clears a highlight left over from a
				// previously bound class.
				if(sort.equals(model.getId().toString())){
					view.findViewById(R.id.ll_item_view).setBackgroundColor(context.getResources().getColor(R.color.black));
				}else{
					view.findViewById(R.id.ll_item_view).setBackgroundColor(Color.TRANSPARENT);
				}
				$(view).textView(R.id.tv_class_name).setText(model.getName());
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Clazz clazz = (Clazz) parent.getAdapter().getItem(position);
				LogDog.i(position);
				// Null means the header was tapped. For example, position 0 selects all photos,
				// while position 3 passes the third class.
				if (clazz == null) {
					allPhotoClickListener();
				} else {
					photoClassificationClickListener(clazz);
				}
			}
		});
	}
	
	public Listener getListener(){
		return listener;
	}
	
	public void setListener(Listener listener){
		this.listener = listener;
	}
	
	/**
	 * The null check lets the popup work with no listener; it dismisses either way.
	 */
	private void myPhotoClickListener(){
		if(listener!=null){
			listener.MyPhotoListener();
		}
		dismiss();
	}
	private void allPhotoClickListener(){
		if(listener!=null){
			listener.AllPhotoListener();
		}
		dismiss();
	}
	private void photoClassificationClickListener(Clazz clazz){
		if(listener!=null){
			listener.PhotoClassification(clazz);
		}
		dismiss();
	}
	public interface Listener{
		public void MyPhotoListener();
		public void AllPhotoListener();
		public void PhotoClassification(Clazz clazz);
	}
}
