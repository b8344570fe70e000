package com.dramenia.pigeon.testing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.activities.LauncherActivity;
import com.dramenia.pigeon.activities.MainTabActivity;
import com.dramenia.pigeon.chat.PigeonApplication;
import com.dramenia.pigeon.services.UserService;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubs.device.ContactsProvider;
import stubs.device.ImagesProvider;
import stubs.server.Server;

import static org.robolectric.Shadows.shadowOf;

/** Starts an app as Android's launcher would and follows the screens it opens. */
@RunWith(PigeonTestRunner.class)
public abstract class AppHarness {
    /** The server stand-in on the address that assets/conf_release names, fresh from the seed for each test. */
    protected Server server;

    @Before
    public void startServer() throws IOException {
        server = Server.start("stubs/server/seed.json", 18080);
        UserService.getInstance().logout();
        ImagesProvider.clear();
        ImagesProvider.add(new File("stubs/device/photo_red.png").getAbsolutePath(), "Camera");
        ImagesProvider.add(new File("stubs/device/photo_blue.png").getAbsolutePath(), "Download");
        Robolectric.setupContentProvider(ImagesProvider.class, MediaStore.AUTHORITY);
        ContactsProvider.clear();
        ContactsProvider.add("周阿姨", "13700000001");
        ContactsProvider.add("李老师", "13800000002");
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    }

    @After
    public void stopServer() {
        server.stop();
        // The next test is a new process: no local receivers or added contacts left from this one.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        PigeonApplication.contactsStatus.clear();
    }

    /** Signs in through the app's own service, as the login screen does. */
    public static void signIn(String mobile) throws Exception {
        UserService.getInstance().login(mobile, "123456");
    }

    /** Signs in and launches the app, which opens its main tabs. */
    public static MainTabActivity mainScreen(String mobile) throws Exception {
        signIn(mobile);
        return (MainTabActivity) launch();
    }

    /** The activity of the main screen's current tab. */
    public static Activity currentTab(MainTabActivity main) {
        return (Activity) ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentView()
                .findViewById(android.R.id.content).getContext();
    }

    /** The current tab's activity class, then after tapping the chat, photo and notices radio buttons in turn. */
    public static List<Class<?>> tabs(MainTabActivity main) {
        List<Class<?>> shown = new ArrayList<>();
        shown.add(currentTab(main).getClass());
        for (int id : new int[] {R.id.main_tab_chat, R.id.main_tab_photo, R.id.main_tab_post}) {
            main.findViewById(id).performClick();
            shown.add(currentTab(main).getClass());
        }
        return shown;
    }

    /** The message or error dialog on screen, if any (the loading dialog aside). */
    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
    }

    /** The message of the alert dialog on screen. */
    public static String shownMessage() {
        return shadowOf((AlertDialog) shownDialog()).getMessage().toString();
    }

    /** The popup window shown last. */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A view of the screen's custom action bar. */
    public static View actionBar(Activity activity, int id) {
        return activity.getActionBar().getCustomView().findViewById(id);
    }

    /** Whether the main screen's drawer is open once its slide has run: Robolectric draws nothing, so the slide's step is called here. */
    public static boolean drawerOpen(MainTabActivity main) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.mDrawerLayout.computeScroll();
        idle();
        return main.mDrawerLayout.isDrawerOpen(Gravity.LEFT);
    }

    /** Taps the right button of the screen's action bar. */
    public static void rightButton(Activity activity) {
        actionBar(activity, R.id.btn_action_bar_right).performClick();
    }

    /** Fills the login form, taps the button and waits for the answer. */
    public static void submitLogin(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> loading == null || !loading.isShowing());
    }

    /** Signs in and opens my classes from the drawer. */
    public static Activity myClasses(String mobile) throws Exception {
        MainTabActivity main = mainScreen(mobile);
        main.findViewById(R.id.rl_my_class).performClick();
        return next(main);
    }

    /** The activity's list view, once its adapter holds the given number of rows. */
    public static ListView list(Activity activity, int id, int rows) {
        ListView list = (ListView) activity.findViewById(id);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /** Searches the screen's et_search field as the keyboard's search key does. */
    public static void search(Activity activity, String text) {
        EditText search = (EditText) activity.findViewById(R.id.et_search);
        search.setText(text);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The texts of the rows of the list lv_contacts, once it has some. */
    public static String contactTexts(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lv_contacts);
        await(() -> list.getChildCount() > 0);
        return screen(list);
    }

    public static View contactRow(Activity activity, int position) {
        return ((ListView) activity.findViewById(R.id.lv_contacts)).getChildAt(position);
    }

    /** Does what the screen that from started last needs, and hands its result back to from. */
    public static void result(Activity from, Consumer<Activity> use) {
        Intent started = shadowOf(from).peekNextStartedActivity();
        Activity screen = next(from);
        use.accept(screen);
        shadowOf(from).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** A chat text message from one account to another, as if sent from another device. */
    public static void receive(String from, String to, String text) {
        EMMessage message = EMMessage.createTxtSendMessage(text, to);
        message.setFrom(from);
        EMChatManager.getInstance().sendMessage(message);
        idle();
    }

    /** Launches LauncherActivity and returns the screen it leads to. */
    public static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        return next(launcher);
    }

    /** Builds and shows the activity that the given one started last, resolving implicit intents through the manifest. */
    public static Activity next(Activity from) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (background work included), for at most 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity's class and the texts it shows. */
    public static String screen(Activity activity) {
        return activity.getClass().getName() + screen(activity.getWindow().getDecorView());
    }

    /** The texts shown in a view tree, one a line. */
    public static String screen(View root) {
        StringBuilder text = new StringBuilder();
        texts(root, text);
        return text.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence shown = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (shown != null && shown.length() > 0) {
                out.append("\n  ").append(shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
