/*
 * Base activity that builds every screen inside a shared root layout. onCreate calls initialize,
 * which places an optional title bar below the status bar and the content layout below both, then
 * wires up the title text and return button. When Android recreates the activity from saved state,
 * onCreate instead sends the app back to the main activity and finishes. onStart and onResume
 * register the instance with MCWActivityNaviUtils. onResume runs onRealTimeCommand every time but
 * onFirstShow only once per instance. The back key and the return button both go through goBack,
 * and onDestroy unregisters bus receivers and drops view references.
 */
package com.fentero.coreCode.baseclass;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentero.coreCode.windows.MCWActivityNaviUtils;
import com.fentero.manualcarwash.MCWMainActivity;
import com.fentero.manualcarwash.R;
import com.project.busEvent.BusManager;
import com.project.busEvent.IBusReceiver;
import com.utils.DataStorageUtils;
import com.utils.DisplayUtils;
import com.utils.GlobalFunction;
import com.utils.LoggerUtils;

import flyn.Eyes;

/**
 * 碎片基类
 *
 */

public class MCWBaseFragmentActivity
        extends FragmentActivity
        implements View.OnClickListener {
    // 标题名称
    protected TextView titleText = null;
    // 返回按钮
    protected ImageButton returnButton = null;
    // 第一次显示标识
    protected Boolean isFirstShow = true;
    // 根视图
    protected View rootView = null;
    // 标题视图
    protected View rootTitleView = null;
    // 头部视图
    protected View rootHeadImageView = null;
    // 线性布局
    protected RelativeLayout rootLinearLayout = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A non-null bundle means the system is recreating this activity, so the screen is not
        // rebuilt and the app is sent back to MCWMainActivity instead.
        if (savedInstanceState != null) {
            // super.onCreate still runs before finish, because Activity requires it on every
            // onCreate path.
            super.onCreate(savedInstanceState);
            int isRestart = DataStorageUtils.readInteger("is_restart");
            // The first restored activity writes 1 below. Any later restored instance then reads a
            // value above -1 and only finishes, so it does not launch the main screen again.
            if (isRestart > -1) {
                finish();
                return;
            }
            DataStorageUtils.writeInteger("is_restart", 1);
            Intent intent = new Intent(this, MCWMainActivity.class);
            // CLEAR_TOP finishes the activities above an existing MCWMainActivity in the task
            // rather than stacking a second copy on top of them.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.getWindow().setBackgroundDrawable(null);
        // initialize runs before super.onCreate because it calls requestWindowFeature, which must
        // happen before any content is set. Subclasses override initialize to supply their own
        // title and layouts.
        initialize("", true, R.layout.activity_main, R.layout.base_title);
        super.onCreate(savedInstanceState);
        // This point is reached only with null state, so the status bar is always set up through
        // the GONE branch of setTintVisible.
        if (savedInstanceState == null) {
            this.setTintVisible(View.GONE);
        }
    }

    // 获取传递值
    protected Bundle getScenesVO() {
        // Screen parameters travel as a Bundle under the "params" extra. This returns null when
        // there is no intent or no such extra.
        Intent intent = this.getIntent();
        if (intent == null) {
            return null;
        }
        return intent.getBundleExtra("params");
    }

    // 获取返回值
    protected Bundle getReturnData(Intent intent) {
        if (intent == null) {
            return null;
        }

        // Results come back as a Bundle under "returndata" in the given intent, such as the one
        // passed to onActivityResult.
        return intent.getBundleExtra("returndata");
    }

    @Override
    protected void onStart() {
        // The instance is recorded in both onStart and onResume, so MCWActivityNaviUtils points at
        // it whenever it becomes visible or regains focus.
        MCWActivityNaviUtils.getInstance().setCurrentActivity(this);
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        MCWActivityNaviUtils.getInstance().setCurrentActivity(this);
        super.onResume();
        // onRealTimeCommand runs on every resume. The flag is cleared before onFirstShow, so that
        // hook fires only once until onDestroy resets it.
        this.onRealTimeCommand();
        if (this.isFirstShow) {
            this.isFirstShow = false;
            this.onFirstShow();
        }
    }

    // 即时处理
    protected void onRealTimeCommand() {
        // Only a landscape request is switched back to portrait; any other orientation is left as
        // it was set.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected void initialize(String titleString, Boolean isReturn, int id, int titleId) {
        // Portrait is locked and the window title dropped before setContentView, because window
        // features can't be requested once content exists.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Every screen shares activity_root_main. The title and content views are added to its
        // RelativeLayout and positioned with top margins rather than layout rules.
        setContentView(R.layout.activity_root_main);
        rootLinearLayout = (RelativeLayout) findViewById(R.id.activity_root_main_linearlayout);
        rootHeadImageView = findViewById(R.id.activity_root_main_head_imageview);
        // 布局请求
        LayoutInflater inflater = getWindow().getLayoutInflater();
        // 状态栏高度
        int statusBarHeight = GlobalFunction.getStatusBarHeight(this);

        // 标题栏布局
        if (titleId > 0) {
            rootTitleView = inflater.inflate(titleId, null, false);
            // 标题栏高度
            int titleBarHeight = DisplayUtils.dip2px(48f);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, titleBarHeight);
            // The title bar sits just under the status bar, and its height is then added so the
            // content starts below both. For example, a 72px status bar and a 144px title bar give
            // the content a 216px top margin.
            titleParams.setMargins(0, statusBarHeight, 0, 0);

            rootLinearLayout.addView(rootTitleView, titleParams);
            statusBarHeight += titleBarHeight;
        }

        // 内容布局
        if (id > 0) {
            rootView = inflater.inflate(id, null, false);
        } else {
            // A layout id of 0 or less is rejected with this exception, so callers must always
            // pass a content layout.
            throw new ClassCastException("layoutResID不能为0");
        }

        RelativeLayout.LayoutParams containParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        containParams.setMargins(0, statusBarHeight, 0, 0);

        rootLinearLayout.addView(rootView, containParams);
        // A null or empty title falls back to the app name.
        if (titleString == null || titleString.isEmpty()) {
            titleString = this.getString(R.string.app_name);
        }
        // The title and return views are looked up across the whole window, so they are found only
        // when an inflated layout contains them. The null checks cover a titleId of 0.
        this.titleText = (TextView) this.findViewById(R.id.id_TitleTextView);
        if (this.titleText != null) {
            this.titleText.setText(titleString);
        }
        this.returnButton = (ImageButton) this.findViewById(R.id.title_return_btn);
        if (this.returnButton != null) {
            // Only a visible return button gets this activity as its click listener; onClick then
            // routes the click to goBack.
            if (isReturn) {
                this.returnButton.setVisibility(View.VISIBLE);
                this.returnButton.setOnClickListener(this);
            } else {
                this.returnButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置着色透明
     * @param visibility 是否显示
     */
    protected void setTintVisible(int visibility) {
        // 判断是否隐藏
        if (visibility == View.GONE) {
            // GONE makes the status bar transparent, while any other value paints it with the
            // fixed blue through changeTintColor.
            setTranslucentStatus(false);
            return;
        }
        changeTintColor("#2196f3");
    }

    /**
     * @param on 是否透明
     * 设置4.4以上透明着色
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        // On Lollipop and later the layout extends under a transparent status bar; below KitKat
        // the bar is tinted instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams winParams = getWindow().getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags |= bits;
            }
        } else {
            changeTintColor("#2196f3");
        }
    }

    /**
     * 改变着色
     * @param colorId 颜色ID
     */
    protected void changeTintColor(int colorId) {
        // colorId must be a color resource id, not a raw color. Alpha is forced to 0xff before the
        // color is handed to Eyes.setStatusBarColor.
        int color = getResources().getColor(colorId);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // 通过计算获得最合适的color
        color = Color.HSVToColor(hsv);
        Eyes.setStatusBarColor(this, Color.argb(0xff, Color.red(color), Color.green(color), Color.blue(color)));
    }

    /**
     * 改变着色
     * @param colorStr 颜色字符串
     */
    protected void changeTintColor(String colorStr) {
        // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException
        // for other strings. Any alpha in the string is replaced by 0xff.
        int color = Color.parseColor(colorStr);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // 通过计算获得最合适的color
        color = Color.HSVToColor(hsv);
        Eyes.setStatusBarColor(this, Color.argb(0xff, Color.red(color), Color.green(color), Color.blue(color)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    // 返回操作
    public void goBack() {
        MCWActivityNaviUtils.backwardBySystem();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to goBack without calling super, and false is returned for every
        // key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.goBack();
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Subclasses that implement IBusReceiver are unregistered here, so they need no bus
        // teardown of their own.
        if (this instanceof IBusReceiver) {
            BusManager.unregister((IBusReceiver) this);
        }
        // Swapping in an empty View detaches the inflated layout tree before the activity is
        // destroyed.
        this.setContentView(new View(this));
        super.onDestroy();
        this.titleText = null;
        this.returnButton = null;
        this.isFirstShow = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This logs when the system restores saved state into the activity, which means it had
        // been reclaimed.
        LoggerUtils.Info("lelesidai", this.getClass().getName()+"被回收了");
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View view) {
        // Only the title return button is handled here; subclasses that override onClick should
        // call super to keep it working.
        if (view.getId() == R.id.title_return_btn) {
            this.goBack();
        }
    }

    /**
     * 第一次显示视图
     */
    protected void onFirstShow() {

    }

}
