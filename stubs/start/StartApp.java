// The start example: it plays the host's part for the app under Robolectric and no more. It starts
// the local stand-in server from stubs/server, starts SplashScreenActivity as the launcher would,
// starts each activity the app asks for, runs each sync the app requests as Android's sync manager
// would, draws the screen so that view animations run to their end, and prints what each screen
// shows. The user's own actions come from -Dsteps, separated by
// ';': tap:TEXT, longtap:TEXT, drag:TEXT:DX:DY, menu:ITEM_ID, back, wait:SECONDS.
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import lantarel.com.learningjapanese.activities.SplashScreenActivity;
import lantarel.com.learningjapanese.providers.KotowazaContract;
import lantarel.com.learningjapanese.sync.SyncAdapter;
import lantarel.com.learningjapanese.util.AccountUtils;

import host.SyncManagerShadow;
import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private String lastPrinted = "";
    private String lastToast;
    private String lastNotifications = "";

    @Test
    public void start() throws Exception {
        dalvik.system.CloseGuard.setEnabled(false);
        // View animations run as on a device, in draw(), so that a view hears when its animation
        // ends (the pull-to-refresh spinner calls its listener then).
        ShadowView.setUseRealViewAnimations(true);
        LocalServer server = new LocalServer(0, new File("stubs/server/data"));
        server.useForThisProcess();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(RuntimeEnvironment.getApplication(), SplashScreenActivity.class.getName());
            open(launcher);
            print();
            settle(3500);
            String steps = System.getProperty("steps", "");
            for (String step : steps.split(";")) {
                if (!step.trim().isEmpty()) {
                    System.out.println("-- " + step.trim());
                    perform(step.trim());
                    settle(0);
                }
            }
        } finally {
            server.stop();
        }
    }

    private void perform(String step) throws Exception {
        String argument = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        Activity top = top();
        if (step.startsWith("tap:")) {
            tap(find(argument), false);
        } else if (step.startsWith("longtap:")) {
            tap(find(argument), true);
        } else if (step.startsWith("drag:")) {
            String[] parts = argument.split(":");
            drag(find(parts[0]), Float.parseFloat(parts[1]), Float.parseFloat(parts[2]));
        } else if (step.startsWith("menu:")) {
            int id = top.getResources().getIdentifier(argument, "id", top.getPackageName());
            shadowOf(top).clickMenuItem(id);
        } else if (step.equals("back")) {
            top.onBackPressed();
        } else if (step.startsWith("wait:")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(argument)));
        } else {
            throw new IllegalArgumentException("Unknown step " + step);
        }
    }

    /** Lets the app's work finish: the main looper, background requests, new activities, syncs. */
    private void settle(long atLeastMillis) throws Exception {
        long start = System.currentTimeMillis();
        long quietSince = start;
        while (System.currentTimeMillis() - quietSince < 1000 || System.currentTimeMillis() - start < atLeastMillis) {
            shadowOf(Looper.getMainLooper()).idle();
            draw();
            if (hostStep()) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
        print();
    }

    /** Draws the top window as the screen would, at the app's clock; view animations advance when drawn. */
    private void draw() throws ReflectiveOperationException {
        View window = stack.isEmpty() ? null : top().getWindow().getDecorView();
        if (window != null && window.getWidth() > 0) {
            Field attachInfo = View.class.getDeclaredField("mAttachInfo");
            attachInfo.setAccessible(true);
            Object info = attachInfo.get(window);
            Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
            drawingTime.setAccessible(true);
            drawingTime.setLong(info, SystemClock.uptimeMillis());
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** One round of Android's part; true when something happened. */
    private boolean hostStep() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            // Only explicit intents naming this app's package are opened; Android would also
            // resolve implicit intents, starting a matching activity or offering a chooser, where
            // this host just prints them.
            if (next.getComponent() != null
                    && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                open(next);
            } else {
                System.out.println("(handed to another app: " + next + " " + next.getExtras() + ")");
            }
            return true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> finished = stack.remove(i);
                // A finished activity's result is not delivered: Android calls onActivityResult on
                // the activity that started it for a result, and this host makes no such call.
                finished.pause().stop().destroy();
                if (i == stack.size() && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
                return true;
            }
        }
        return runRequestedSync();
    }

    private void open(Intent intent) {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Of the launch flags only FLAG_ACTIVITY_CLEAR_TASK is honoured; Android also applies
            // others, such as FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_SINGLE_TOP, and the
            // activity's launch mode, where this host always pushes a new activity.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (ActivityController<? extends Activity> old : stack) {
                    old.destroy();
                }
                stack.clear();
            }
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the newest sync request on a worker thread, as the sync manager does. */
    private boolean runRequestedSync() throws InterruptedException {
        final Context context = RuntimeEnvironment.getApplication();
        final Account account = AccountUtils.getActiveAccount(context);
        if (account == null) {
            return false;
        }
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account,
                KotowazaContract.CONTENT_AUTHORITY, true);
        if (status.syncRequests == 0) {
            return false;
        }
        // Every pending request runs as one sync with the latest request's extras, and the host
        // waits for it to end; Android's sync manager keeps requests with different extras apart
        // and runs syncs alongside the app.
        int requests = status.syncRequests;
        final Bundle extras = new Bundle(status.syncExtras);
        System.out.println("(sync requested: " + extras + ")");
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // The SyncResult is dropped after the run, where Android's sync manager reads it
                // to retry or back off after errors.
                new SyncAdapter(context, true).onPerformSync(account, extras,
                        KotowazaContract.CONTENT_AUTHORITY, null, new SyncResult());
            }
        });
        worker.start();
        worker.join();
        SyncManagerShadow.ran(account, KotowazaContract.CONTENT_AUTHORITY, requests);
        return true;
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    private View find(String textOrId) {
        List<View> views = new ArrayList<>();
        collect(root(), views);
        for (boolean exact : new boolean[]{true, false}) {
            for (View view : views) {
                String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
                if (exact ? text.equals(textOrId) : text.contains(textOrId)) {
                    return view;
                }
            }
        }
        for (View view : views) {
            if (view.getId() != View.NO_ID && view.getResources().getResourceEntryName(view.getId()).equals(textOrId)) {
                return view;
            }
        }
        throw new IllegalArgumentException("Nothing on screen shows " + textOrId);
    }

    /** Clicks the view or the nearest ancestor that takes the click, or the list row it is in. */
    private static void tap(View view, boolean longClick) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (longClick ? v.isLongClickable() : v.isClickable()) {
                if (longClick) {
                    v.performLongClick();
                } else {
                    // The click is performed directly, not sent as touch events as a real tap is,
                    // so touch listeners and the pressed state see nothing.
                    v.performClick();
                }
                return;
            }
            if (!longClick && v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    private static void collect(View view, List<View> into) {
        if (!view.isShown()) {
            return;
        }
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** A finger drag from the middle of the view, through the whole window as a real touch goes. */
    private void drag(View view, float dx, float dy) {
        View root = top().getWindow().getDecorView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 16, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 176, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private void print() {
        StringBuilder screen = new StringBuilder();
        if (!stack.isEmpty()) {
            Activity top = top();
            screen.append("== ").append(top.getClass().getSimpleName());
            screen.append('\n');
            List<View> views = new ArrayList<>();
            collect(root(), views);
            for (View view : views) {
                if (view instanceof CompoundButton) {
                    screen.append("   [").append(((CompoundButton) view).isChecked() ? "x" : " ").append("] ")
                            .append(((CompoundButton) view).getText()).append('\n');
                } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                    screen.append("   ").append(((TextView) view).getText().toString().replace("\n", " | ")).append('\n');
                } else if ((view instanceof ImageView || view instanceof Button) && view.getId() != View.NO_ID) {
                    screen.append("   [").append(view.getResources().getResourceEntryName(view.getId())).append("]\n");
                }
            }
        }
        if (!screen.toString().equals(lastPrinted)) {
            System.out.print(screen);
            lastPrinted = screen.toString();
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("   (toast) " + toast);
            lastToast = toast;
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        StringBuilder shown = new StringBuilder();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            shown.append("   (notification) ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append(": ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        if (!shown.toString().equals(lastNotifications)) {
            System.out.print(shown);
            lastNotifications = shown.toString();
        }
    }
}
