/*
 * Hosts the app's main screen: a tab bar whose tabs run as embedded activities, plus a left drawer
 * with profile, call, chat and logout entries. onCreate builds the LocalActivityManager first,
 * then finds the views, registers the new-message receiver and attaches listeners, and the
 * abstract hooks let subclasses add the tabs, react to tab changes and fill the version text. Chat
 * messages for a conversation not open in ChatActivity are intercepted by the receiver and shown
 * as a notification ticker. A static reference to the live instance is set during onCreate and
 * cleared in onDestroy.
 */
package com.dramenia.pigeon.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Pair;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.NotificationCompat;
import com.easemob.util.EasyUtils;
import com.dramenia.pigeon.R;
import com.dramenia.pigeon.activities.teacher.PostActivity;
import com.dramenia.pigeon.chat.ChatActivity;
import com.dramenia.pigeon.chat.CommonUtils;
import com.dramenia.pigeon.config.Constants;
import com.dramenia.pigeon.models.User;
import com.dramenia.pigeon.services.UserService;
import com.dramenia.pigeon.utils.LogDog;
import com.dramenia.pigeon.utils.NotificationWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

@SuppressWarnings("deprecation")
public abstract class MainTabActivity extends BaseActivity {

	private TextView myNameTextView;
	private Button loginOutButton;
	private LinearLayout updateProfileLinearLayout;
	private LinearLayout myClassListButton;
	private LinearLayout inviteButton;

	private LinearLayout callButton;
	private LinearLayout messageButton;

	public DrawerLayout mDrawerLayout;
	protected RelativeLayout leftDrawer;
	protected LocalActivityManager localActivityManager;

	public RadioButton maintabpost;
	public RadioButton maintabchat;
	private RadioButton maintabphoto;
	private RadioGroup radioGroup;

	protected TabHost tabHost;
	/**
	 * Points at the running instance from initInstance until onDestroy, and is null at other
	 * times, so callers must check for null.
	 */
	public static MainTabActivity mainTabActivity;
	private ImageView myHeadImageView;

	private int chatActivity;

	protected TextView numberTextView;

	public TextView versionTextView;
	private NotificationManager notificationManager;
	private NewMessageBroadcastReceiver msgReceiver;
	/**
	 * Every notification reuses this one id, so each new post replaces the previous one.
	 */
	private int notifyId = NOTIFY_ID;
	private static final int NOTIFY_ID = -10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		// Must exist before initView, because tabHost.setup needs it to host the tab activities.
		// The true flag keeps only one embedded activity active at a time.
		localActivityManager = new LocalActivityManager(this, true);
		localActivityManager.dispatchCreate(savedInstanceState);
		initView();
		// notificationManager is set before the receiver is registered, so notifyNewMessage never
		// sees it null.
		initNotify();
		initReceiver();
		findTeacherRequest();
		// Listeners come after initView because they attach to the views that initView looks up.
		initListener();
		initInstance();
		initVerCode();
		initUpdate();
	}

	protected void initUpdate() {
		Intent updateIntent = new Intent("com.dramenia.pigeon.update");
		// Sent through LocalBroadcastManager, so only receivers inside this process and registered
		// for this action get it.
		LocalBroadcastManager.getInstance(this).sendBroadcast(updateIntent);
	}

	protected void initReceiver() {
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager
				.getInstance().getNewMessageBroadcastAction());
		// The chat broadcast is ordered, so priority 2 lets this receiver run ahead of
		// lower-priority ones and abort the broadcast for them.
		intentFilter.setPriority(2);
		registerReceiver(msgReceiver, intentFilter);

	}

	public void selectChatHistoryActivity() {
		LogDog.i("===================");
		// Checking the chat button fires radioGroupOnClick, which passes the id to
		// onTabCheckedChanged. The tab tag is read after that, so it reflects whatever tab the
		// hook selected.
		maintabchat.setChecked(true);
		Activity currentActivity = localActivityManager.getActivity(tabHost
				.getCurrentTabTag());
		// Copies this activity's intent extras onto the tab activity's own intent, so the tab can
		// read them when dispatchResume runs next.
		currentActivity.getIntent().putExtras(getIntent());
		localActivityManager.dispatchResume();
	}

	/**
	 * 新消息广播接收者
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 消息id
			String msgId = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");

			// The broadcast carries only ids, so the full message is fetched from the chat
			// manager.
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			// 不在与该会话对应的聊天页面时，拦截广播并自行提示

			if (ChatActivity.activityInstance == null
					|| (message.getChatType() == EMMessage.ChatType.GroupChat ? !message
							.getTo().equals(
									ChatActivity.activityInstance
											.getToChatUsername()) : !from
							.equals(ChatActivity.activityInstance
									.getToChatUsername()))) {
				// Runs when no chat screen is open, or when the open one is for another partner.
				// Group messages are matched on their target, and one-to-one messages on their
				// sender. Aborting stops lower-priority receivers from handling the message again.
				abortBroadcast();
				notifyNewMessage(message);
			}
		}
	}

	/**
	 * 消息提示
	 * 
	 * @param message
	 */
	protected void notifyNewMessage(EMMessage message) {
		// 判断app是否在前台
		if (EasyUtils.isAppRunningForeground(this)) {
			// Builds a notification only while the app is in the foreground; in the background
			// nothing is shown here.
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					this);
			mBuilder.setSmallIcon(getApplicationInfo().icon)
					.setWhen(System.currentTimeMillis()).setAutoCancel(true);
			String st = CommonUtils.getMessageDigest(message, this);
			if (message.getType() == EMMessage.Type.TXT)
				st = st.replaceAll("\\[.{2,3}\\]", "[表情]");
			// The ticker prefers the message's "name" attribute and falls back to the sender id
			// when it is missing.
			mBuilder.setTicker((message.getStringAttribute("name", null) == null ? message
					.getFrom() : message.getStringAttribute("name", null))
					+ ": " + st);

			Notification notification = mBuilder.getNotification();
			notificationManager.notify(notifyId, notification);
			// Cancelling the same id right after posting leaves nothing posted under notifyId.
			notificationManager.cancel(notifyId);
		}
	}

	/**
	 * 获取会话列表
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		List<EMConversation> list = new ArrayList<EMConversation>();
		// 过滤掉messages seize为0的conversation
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		/**
		 * lastMsgTime用来记录一个conversation中的最后一条消息的服务器时间，
		 * 然后根据这个时间，将所有conversation排序，然后显示
		 */
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				// Conversations without messages are dropped, because getLastMessage would have
				// nothing to give a time for.
				if (conversation.getAllMessages().size() != 0) {
					sortList.add(new Pair<Long, EMConversation>(conversation
							.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		sortConversationByLastChatTime(sortList);

		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		return list;
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(
			List<Pair<Long, EMConversation>> conversationList) {
		// Sorts newest first: for last-message times 100 and 200, the comparator returns 1 for
		// (100, 200), so 200 comes before 100. Equal times return 0, and their order stays as it
		// was.
		Collections.sort(conversationList,
				new Comparator<Pair<Long, EMConversation>>() {
					@Override
					public int compare(final Pair<Long, EMConversation> con1,
							final Pair<Long, EMConversation> con2) {

						if (con1.first.longValue() == con2.first.longValue()) {
							return 0;
						} else if (con2.first > con1.first) {
							return 1;
						} else {
							return -1;
						}
					}

				});
	}

	private void initNotify() {
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void initInstance() {
		mainTabActivity = this;
	}

	public void initView() {
		versionTextView = (TextView) findViewById(R.id.tv_version);
		myHeadImageView = (ImageView) findViewById(R.id.iv_avatar);
		myNameTextView = (TextView) findViewById(R.id.tv_author);
		loginOutButton = (Button) findViewById(R.id.btn_login_out);
		updateProfileLinearLayout = (LinearLayout) findViewById(R.id.rl_update_profile);
		myClassListButton = (LinearLayout) findViewById(R.id.rl_my_class);
		inviteButton = (LinearLayout) findViewById(R.id.rl_invite);

		callButton = (LinearLayout) findViewById(R.id.ll_call);
		messageButton = (LinearLayout) findViewById(R.id.ll_message);

		// navigation separated with tab manual
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		leftDrawer = (RelativeLayout) findViewById(R.id.left_drawer);

		// tabs
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup with the activity manager is required before any activity-backed tab can be added.
		// clearAllTabs removes whatever tabs the host already had before addTabHost adds them
		// again.
		tabHost.setup(this.localActivityManager);
		tabHost.clearAllTabs();

		// tabs
		radioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		maintabpost = (RadioButton) findViewById(R.id.main_tab_post);
		maintabchat = (RadioButton) findViewById(R.id.main_tab_chat);
		maintabphoto = (RadioButton) findViewById(R.id.main_tab_photo);
		numberTextView = (TextView) findViewById(R.id.tv__number);
		tabHost.setCurrentTab(0);

		// The subclass adds its tabs only after all the views above are found, because its tabs
		// rely on them.
		addTabHost();

	}

	private void testView() {

	}

	public void initListener() {

		radioGroup.setOnCheckedChangeListener(radioGroupOnClick);
		// Each drawer entry calls an overridable method. Most of those methods are empty here and
		// do nothing until a subclass fills them in.
		loginOutButton.setOnClickListener(v -> loginOut());

		myClassListButton.setOnClickListener(v -> startMyClassListActivity());
		inviteButton.setOnClickListener(v -> startInviteActivity());
		updateProfileLinearLayout
				.setOnClickListener(v -> startUpdateProfileActivity());

		// 拨打电话
		callButton.setOnClickListener(v -> startCallActivity());
		// 发消息
		messageButton.setOnClickListener(v -> startChatActivity());
	}

	/**
	 * 
	 * 点击拨号功能
	 * 
	 * 
	 */
	protected void startCallActivity() {
		Uri uri = Uri.parse("tel:" + "4000000000");
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		startActivity(intent);
		// The drawer closes half a second later, once the dialer has been started on top.
		mHandler.postDelayed(() -> mDrawerLayout.closeDrawer(leftDrawer), 500);
	}

	/**
	 * The tabs' left button: opens the drawer, or closes it when it is open.
	 */
	public void toggleLeftSideMenu() {
		// Gravity.LEFT must match the drawer's layout gravity, or the open and close calls have no
		// effect.
		if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			mDrawerLayout.openDrawer(Gravity.LEFT);
		}
	}
	
	private RadioGroup.OnCheckedChangeListener radioGroupOnClick = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			onTabCheckedChanged(checkedId);
		}
	};

	// ----------overwrite events--------------
	/**
	 * start to add tabhost
	 */
	protected abstract void addTabHost();

	/**
	 * Receives the id of the radio button that was just checked, including checks made from code
	 * such as selectChatHistoryActivity.
	 */
	protected abstract void onTabCheckedChanged(int checkedId);

	protected abstract void initVerCode();

	protected void showUserAvatar() {
		// Sets up the shared image loader with default settings the first time an avatar is shown.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration defaultConfig = ImageLoaderConfiguration
					.createDefault(this);
			ImageLoader.getInstance().init(defaultConfig);
		}
		// Rounds the avatar corners with a radius equal to the icon_xlarge dimension and caches
		// the downloaded image on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.displayer(
						new RoundedBitmapDisplayer(getResources()
								.getDimensionPixelSize(R.dimen.icon_xlarge)))
				.cacheOnDisc(true).build();
		// Expects a logged-in user; onResume only calls this when both the user and the avatar are
		// non-null.
		ImageLoader.getInstance().displayImage(
				UserService.getInstance().getUser().getAvatar(),
				myHeadImageView, options);

	}

	@Override
	protected void onResume() {
		// Subclass hook runs before the drawer header is refreshed.
		doResume();

		if (UserService.getInstance().getUser() != null
				&& UserService.getInstance().getUser().getAvatar() != null) {
			showUserAvatar();
		}

		// With no logged-in user the name is set to null, which clears the label.
		myNameTextView
				.setText(UserService.getInstance().getUser() != null ? UserService
						.getInstance().getUser().getName() : null);
		super.onResume();
	}

	protected void doResume() {
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys every embedded tab activity before the static reference is dropped and the
		// receiver is unregistered.
		this.localActivityManager.dispatchDestroy(true);
		mainTabActivity = null;
		unregisterReceiver(msgReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded only while the photo tab is current, because only that tab's
		// activity was started to receive them. The cast assumes the photo tab is hosted by
		// PhotoActivity.
		if (tabHost.getCurrentTabTag().equals(
				getResources().getString(R.string.photo))) {
			PhotoActivity photoActivity = (PhotoActivity) localActivityManager
					.getActivity(tabHost.getCurrentTabTag());
			photoActivity.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void startUpdateProfileActivity() {
	}

	// -----------my class list operating---------------
	public void startMyClassListActivity() {
	}

	// -----------startInviteActivity---------------
	protected void startInviteActivity() {
	}

	// -----------my class list operating---------------
	protected void startNewAddClassActivity() {
	}

	// -----------login out---------------
	protected void loginOut() {
		// Builds the data-error style dialog: the positive button logs out, and the negative
		// button only closes the dialog.
		NotificationWindow nw = new NotificationWindow(MainTabActivity.this);

		NotificationWindow.DialogFactory dialogFactory = nw
				.getWindowFactory(NotificationWindow.WindowFactoryType.dialog);

		NotificationWindow.DataErrorDialogBuilder dialogB = (NotificationWindow.DataErrorDialogBuilder) dialogFactory
				.setDialogBuilderType(NotificationWindow.DialogBuilderType.dataErrorDialog)
				.getBuilder();

		Dialog ad = dialogB.setMessage("是否要退出登录？")
				.setPositiveButton("", (di, i) -> this.logout(di))
				.setNegativeButton("", (di, i) -> this.dismissDialog(di))
				.create();
		ad.show();

	}

	private void logout(DialogInterface dialogInterface) {
		dialogInterface.dismiss();
		Intent intent = new Intent(MainTabActivity.this, LauncherActivity.class);
		// Together these flags clear the existing task, so the launcher screen becomes its only
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// The session is ended before the launcher starts, so the launcher already sees no user.
		UserService.getInstance().logout();
		Constants.TempOfUsernameFromUserLogout = "";
		MainTabActivity.this.startActivity(intent);
	}

	private void dismissDialog(DialogInterface dialogInterface) {
		dialogInterface.dismiss();
	}

	protected void initPostFeedTabActionBar() {
		String currentTabTag = tabHost.getCurrentTabTag();
		// The cast requires the current tab to be a PostFeedActivity, or it throws
		// ClassCastException. dispatchResume then resumes the tab's activity so it can refresh its
		// action bar. The same applies to the methods below.
		PostFeedActivity currentActivity = (PostFeedActivity) localActivityManager
				.getActivity(currentTabTag);
		localActivityManager.dispatchResume();
	}

	// 初始化聊天页面的标题栏
	protected void initChatHistoryTabActionBar() {
		String currentTabTag = tabHost.getCurrentTabTag();
		ChatHistoryActivity currentActivity = (ChatHistoryActivity) localActivityManager
				.getActivity(currentTabTag);
		localActivityManager.dispatchResume();
	}

	protected void initPhotoFeedTabActionBar() {
		String currentTabTag = tabHost.getCurrentTabTag();
		PhotoFeedActivity currentActivity = (PhotoFeedActivity) localActivityManager
				.getActivity(currentTabTag);
		localActivityManager.dispatchResume();
	}

	// 初始化发布页面的标题栏
	protected void initPostTabActionBar() {
		String currentTabTag = tabHost.getCurrentTabTag();
		PostActivity currentActivity = (PostActivity) localActivityManager
				.getActivity(currentTabTag);
		localActivityManager.dispatchResume();
	}

	// 初始化图片页面的标题栏
	protected void initPhotoTabActionBar() {
	}

	protected void startChatActivity() {

		// Builds the chat partner in memory and passes it to ChatActivity through the "user"
		// extra.
		User user = new User();

		user.setName("示例客服");
		user.setUsername("4000000000");

		Intent intent = new Intent(MainTabActivity.this, ChatActivity.class);
		intent.putExtra("user", user);
		startActivity(intent);
		// The drawer closes half a second after the chat screen is launched, as it does for the
		// call entry.
		mHandler.postDelayed(() -> mDrawerLayout.closeDrawer(leftDrawer), 500);
	}

	protected void findTeacherRequest() {

	}

}
