/*
 * A base activity for the app's screens that tracks lifecycle and orientation state and releases
 * shared helpers when the screen goes away. onCreate adds the activity to the application's
 * activity list, and the full release later removes it. onStop runs either the full release or a
 * lighter stop-time hook, and onDestroy runs the full release at most once. setContentView wraps
 * every layout in one container that hides the keyboard when a touch is released. Toasts reuse a
 * single instance and are posted to the main thread. Registered broadcast receivers are recorded
 * so that any left registered are unregistered during release.
 */
package com.lanrilix.app.baseActivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.fenvatix.app.baseStruct.MyApplication;
import com.fenvatix.net.DataCache.ImageController;
import com.fenvatix.net.DataCache.Save_Read_Controller;
import com.fenvatix.net.netcontrollers.NetControl;
import com.fenvatix.tools.utils.AppTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 重写 所有Activity共有方法
 ***/
public abstract class MyBaseActivity extends Activity {

    /**
     * Helpers created lazily by their getters and shut down and set to null in onMyReleaseSource.
     */
    private Save_Read_Controller saveReadController;
    private ImageController imagecontroller;
    private NetControl mynet;
    /** 销毁时是否允许弹toast */
    private boolean notClosetToast;

    /**
     * One Toast reused by mshowToast; cancelToast sets it back to null.
     */
    private Toast nowToast;
    /**
     * Captured in onCreate; getWidth and getHeight read it, so calling them before onCreate throws
     * a NullPointerException.
     */
    private Display display;
    /** 标示当前屏幕是否是 竖屏 */
    private boolean isPORTRAIT;

    /** 标示当前Activity是否销毁 */
    private boolean isDestroy;

    /** 标示当前Activity已经finish */
    private boolean isFinish;
    /**
     * Set once the full release has run; it makes later release calls return at once and blocks
     * further toasts.
     */
    private boolean isReaseSource;
    /**
     * Set when the stop-time hook has run and cleared in onResume, so the hook runs once per stop
     * after each resume.
     */
    private boolean pauseReleaseSource;
    /**
     * True between pause or stop and the next resume; mshowToast drops toasts while it is set.
     */
    private boolean isPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // First guess from the display size: 720 x 1280 gives portrait. onResume corrects it from
        // the configuration.
        isPORTRAIT = width < height;
        this.isReaseSource = false;

        MyApplication application = (MyApplication) getApplication();
        // Adds this activity to the application's list; onMyReleaseSource removes it.
        application.pushActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so change_LANDSCAPE or change_PORTRAIT is called again each time
        // the screen returns.
        initPORTRAIT(getResources().getConfiguration());
        isPause = false;
        super.onResume();
        pauseReleaseSource = false;
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        isPause = true;
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        this.isPause = true;
        super.onStop();
        // After finish() the full release runs here, before onDestroy; the isReaseSource guard
        // makes the later call from onDestroy do nothing.
        if (isFinish) {
            onMyReleaseSource();
        } else {
            pause_Release_Source();
        }
        System.gc();
    }

    public boolean isPauseReleaseSource() {
        return pauseReleaseSource;
    }

    /**
     * Guard so repeated stops without a resume call onRelease_Pause_Source only once.
     */
    private void pause_Release_Source() {
        if (!pauseReleaseSource) {
            pauseReleaseSource = true;
            onRelease_Pause_Source();
        }
    }

    /**
     * 页面被STOP时需要做的销毁操作
     */
    public void onRelease_Pause_Source() {

    }

    public int getWidth() {
        return display.getWidth();
    }

    public int getHeight() {
        return display.getHeight();
    }

    public boolean current_isPORTRAIT() {
        return this.isPORTRAIT;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initPORTRAIT(newConfig);
    }

    /**
     * Uses the orientation first. When it is neither landscape nor portrait, it falls back to the
     * hardware keyboard: an open keyboard counts as landscape. If nothing matches, isPORTRAIT
     * stays as it was and no hook runs.
     */
    private void initPORTRAIT(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPORTRAIT = false;
            change_LANDSCAPE();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPORTRAIT = true;
            change_PORTRAIT();
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            isPORTRAIT = false;
            change_LANDSCAPE();
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            isPORTRAIT = true;
            change_PORTRAIT();
        }
    }

    public void change_LANDSCAPE() {

    }

    public void change_PORTRAIT() {

    }

    /**
     * Locks the screen to the orientation recorded last.
     */
    public void set_DEFAULT_Orientation() {
        if (isPORTRAIT)
            set_PORTRAIT();
        else
            set_LANDSCAPE();
    }

    public void set_LANDSCAPE() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void set_PORTRAIT() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void set_UNSPECIFIED() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public void set_FullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void cancel_FullScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void finish() {
        // Repeated calls are ignored, so the keyboard is hidden and super.finish runs only once.
        if (isFinish || isDestroy) {
            return;
        }
        isFinish = true;
        AppTools.hiddenKeyBoard(this);
        super.finish();
    }

    /**
     * 连续快速按两次 后退按钮2000ms 退出程序
     */
    private long exitTime;
    private final long exitOverTime = 2000;

    /**
     * The first press opens a 2000 ms window and shows the toast, and a second press inside it
     * exits. Example: a press at uptime 10000 sets exitTime to 12000, and a press at 11500 exits
     * and closes the activities. A press at 12500 opens a new window that ends at 14500. exitTime
     * starts at 0, so the first call always shows the toast. Returns true only when it exits.
     */
    public boolean checkExit(String toast_text) {
        boolean isExit = false;
        if (SystemClock.uptimeMillis() > exitTime) {
            exitTime = SystemClock.uptimeMillis() + exitOverTime;
            showToast(toast_text);
        } else {
            super.onBackPressed();
            exitTime = 0;
            // 关闭所有Activity
            MyApplication.getApplication().popAllActivityExceptOne(null);
            isExit = true;
        }
        return isExit;
    }

    /**
     * Returns true once onMyReleaseSource has run.
     */
    public boolean isDestroy() {
        return isReaseSource;
    }

    @Override
    protected void onDestroy() {
        try {
            // Exceptions from the platform are swallowed so the release below still runs.
            super.onDestroy();
        } catch (Exception e) {
        }
        isPause = true;
        // isDestroy stops a second onDestroy from releasing again.
        if (!isDestroy) {
            isDestroy = true;
            onMyReleaseSource();
        }
    }

    @Override
    public void onLowMemory() {
        // The subclass hook runs before the platform's own handling.
        onLowMemory_ReleaseSource();
        super.onLowMemory();
    }

    protected void onLowMemory_ReleaseSource() {

    }

    /**
     * 支持销毁时,不销毁Toast
     */
    public void supportExit_noCloseToast() {
        // Keeps the current toast showing through release, for example so an exit message stays on
        // screen.
        this.notClosetToast = true;
    }

    public final NetControl getNetControl() {
        // If called after release, a new controller is created, because release sets the field to
        // null.
        if (mynet == null) mynet = new NetControl(this);
        return mynet;
    }

    public ImageController getImageController() {
        if (imagecontroller == null)
            imagecontroller = ImageController.GetInstance(this, 2);
        return imagecontroller;
    }

    public Save_Read_Controller getSave_Read_Controller() {
        if (saveReadController == null) saveReadController = new Save_Read_Controller(this);
        return saveReadController;
    }

    public boolean isReaseSource() {
        return isReaseSource;
    }

    /**
     * Steps run in order: set the flag, cancel the toast, shut down the helpers, call the two
     * subclass hooks, unregister the remaining receivers, then leave the application's list.
     */
    private void onMyReleaseSource() {
        if (isReaseSource) {
            return;
        }
        isReaseSource = true;
        if (!notClosetToast) cancelToast();

        if (mynet != null) {
            mynet.OnDestroy();
            mynet = null;
        }
        if (saveReadController != null) {
            saveReadController.Destory();
            saveReadController = null;
        }

        if (imagecontroller != null) {
            imagecontroller.Exit();
            imagecontroller = null;
        }
        onMonitoredReleaseSource();
        onReleaseSource();
        System.gc();

        // Calls super.unregisterReceiver directly. The override would remove entries from
        // mBroadcastReceiver while this loop iterates over it, and that throws a
        // ConcurrentModificationException.
        if (!isEmptyBroadcast()) {
            // 注销所有尚未注销的广播
            for (broadCastEnty receiver : mBroadcastReceiver) {
                if (!receiver.isUnRegister) {
                    receiver.isUnRegister = true;

                    try {
                        super.unregisterReceiver(receiver.receiver);
                    } catch (Exception e) {
                    }
                }
            }
            mBroadcastReceiver.clear();
            mReceivers.clear();
        }
        MyApplication.getApplication(getApplication()).popActivity(this);

    }

    /**
     * Called during release before onReleaseSource.
     */
    protected abstract void onMonitoredReleaseSource();

    /**
     * Called during release after onMonitoredReleaseSource, once the helpers are already null.
     */
    public abstract void onReleaseSource();

    public ViewGroup get_ContentView() {
        return (ViewGroup) getWindow().findViewById(android.R.id.content);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private ViewGroup flowView;

    /**
     * Inflates with flowView as parent but without attaching, so layout params come from flowView.
     * Each call adds another child and does not remove earlier ones.
     */
    @Override
    public void setContentView(int layoutResID) {
        creatFloatView();

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(layoutResID, flowView, false);
        flowView.addView(view);
        super.setContentView(flowView);
    }

    @Override
    public void setContentView(View view) {
        creatFloatView();
        flowView.addView(view);
        super.setContentView(flowView);
    }

    private void creatFloatView() {
        if (flowView == null) {
            // The container measures every child with its own measure specs and places each at the
            // top-left corner at its measured size, so the children overlap.
            flowView = new ViewGroup(this) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    int cont = getChildCount();
                    if (cont < 1) {
                        return;
                    }
                    for (int i = 0; i < cont; i++) {
                        View view = getChildAt(i);
                        view.measure(widthMeasureSpec, heightMeasureSpec);
                    }
                }

                @Override
                protected void onLayout(boolean changed, int l, int t, int r, int b) {
                    int cont = getChildCount();
                    if (cont < 1) {
                        return;
                    }
                    for (int i = 0; i < cont; i++) {
                        View view = getChildAt(i);
                        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                    }
                }

                @Override
                public boolean dispatchTouchEvent(MotionEvent ev) {
                    // Hides the soft keyboard whenever a touch is released anywhere on the
                    // content, then dispatches the event as usual.
                    if (ev.getAction() == MotionEvent.ACTION_UP) {
                        AppTools.hiddenKeyBoard(MyBaseActivity.this);
                    }
                    return super.dispatchTouchEvent(ev);
                }
            };
            flowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void showToast(final CharSequence text, final int duration, final int gravity) {
        // When called from a background thread, the toast is posted to the UI thread, because
        // Toast must be created and shown there.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mshowToast(text, duration, gravity);
                }
            });
        } else {
            mshowToast(text, duration, gravity);
        }
    }

    public void showToast(int Restext) {
        showToast(Restext, Toast.LENGTH_SHORT);
    }

    public void showToast(int Restext, int show_time) {
        showToast(getResources().getString(Restext), show_time);
    }

    /**
     * Text given without a duration shows for LENGTH_LONG.
     */
    public void showToast(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            // Empty or null text is dropped.
            showToast(text, Toast.LENGTH_LONG);
        }
    }

    public void showToast(CharSequence text, final int duration) {
        showToast(text, duration, -1);

    }

    private void mshowToast(CharSequence text, int duration, int gravity) {
        // Toasts are dropped while paused or after release.
        if (isReaseSource || isPause) {
            return;
        }
        // The LENGTH_SHORT and LENGTH_LONG constants pass through unchanged. Other values above
        // 2000 become LONG and the rest become SHORT: 3500 gives LONG and 1500 gives SHORT.
        int END_Duration = 0;
        if (duration == Toast.LENGTH_SHORT) END_Duration = Toast.LENGTH_SHORT;
        else if (duration == Toast.LENGTH_LONG) END_Duration = Toast.LENGTH_LONG;
        else if (duration > 2000) {
            END_Duration = Toast.LENGTH_LONG;
        } else { // 普通时间
            END_Duration = Toast.LENGTH_SHORT;
        }
        // Reusing the Toast replaces any text on screen rather than queuing a second toast.
        if (nowToast == null) {
            nowToast = Toast.makeText(this, text, END_Duration);
        } else {
            nowToast.setText(text);
            nowToast.setDuration(END_Duration);
        }
        // -1 means keep the default gravity.
        if (gravity != -1) {
            nowToast.setGravity(gravity, 0, 0);
        }
        nowToast.show();
    }

    public void cancelToast() {
        if (nowToast != null) {
            nowToast.cancel();
            nowToast = null;
        }
    }

    /** 存放Broadcast条目 */
    private ArrayList<broadCastEnty> mBroadcastReceiver;
    private Hashtable<BroadcastReceiver, broadCastEnty> mReceivers;

    /**
     * One registration record; isUnRegister marks receivers already unregistered during release.
     */
    private class broadCastEnty {
        BroadcastReceiver receiver;
        IntentFilter filter;
        boolean isUnRegister;
    }

    private boolean isEmptyBroadcast() {
        return mBroadcastReceiver == null || mBroadcastReceiver.isEmpty();
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Both collections are created here so that unregisterReceiver and release can rely on
        // them being either both null or both present.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new ArrayList<broadCastEnty>();
            mReceivers = new Hashtable<BroadcastReceiver, broadCastEnty>();
        }
        Intent intent;
        if (receiver == null) {
            intent = null;
        } else if (mReceivers.containsKey(receiver)) {
            intent = null;
        } else {
            intent = super.registerReceiver(receiver, filter);
            broadCastEnty enty = new broadCastEnty();
            enty.receiver = receiver;
            enty.filter = filter;
            enty.isUnRegister = false;
            mBroadcastReceiver.add(enty);
            mReceivers.put(receiver, enty);
        }
        return intent;
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter,
                                   String broadcastPermission, Handler scheduler) {
        // Same bookkeeping as the two-argument overload, passing the permission and handler
        // through.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new ArrayList<broadCastEnty>();
            mReceivers = new Hashtable<BroadcastReceiver, broadCastEnty>();
        }
        Intent intent;
        if (receiver == null) {
            intent = null;
        } else if (mReceivers.containsKey(receiver)) {
            intent = null;
        } else {
            intent = super
                    .registerReceiver(receiver, filter, broadcastPermission, scheduler);
            broadCastEnty enty = new broadCastEnty();
            enty.receiver = receiver;
            enty.filter = filter;
            enty.isUnRegister = false;
            mBroadcastReceiver.add(enty);
            mReceivers.put(receiver, enty);
        }
        return intent;
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // A receiver that was never recorded is ignored, so the platform call is not made for it.
        if (receiver != null && mReceivers != null && mReceivers.containsKey(receiver)) {
            broadCastEnty enty = mReceivers.remove(receiver);
            mBroadcastReceiver.remove(enty);
            super.unregisterReceiver(receiver);
        }
    }
}
