/*
 * Base Activity that puts every screen inside one root RelativeLayout, with an optional
 * fixed-height title bar and a content layout stacked below it, plus helpers that colour the
 * status bar. onCreate either finishes an instance the system is restoring, or builds the views
 * through initialize and then makes the status bar transparent through setTintVisible. onStart and
 * onResume record the instance in the MCWActivityNaviUtils singleton, and onResume calls the
 * onFirstShow hook once per instance. The back key and the title's return button both end in
 * goBack, and onDestroy unregisters any bus receiver and resets the view fields.
 */
package com.fentero.coreCode.baseclass;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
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
 * ================================================================<br>
 * FileName:MCWBaseActivity.java<br>
 * Description:基类Activity。<br>
 * ================================================================<br>
 */
public class MCWBaseActivity extends Activity implements View.OnClickListener
{
    /**
     * Filled by initialize only when the title or content layout holds id_TitleTextView, and set
     * back to null in onDestroy.
     */
    protected TextView titleText = null;  //标题栏
    protected ImageButton returnButton = null;  //导航条返回按钮
    /**
     * Boxed flag read in onResume: true until the first resume calls onFirstShow, and set back to
     * true in onDestroy.
     */
    protected Boolean isFirstShow = true;  //是否first屏幕
    /**
     * Inflated from layoutResID in initialize and placed below the title bar, or below the status
     * bar when there is no title.
     */
    protected View rootView = null;  //根视图
    protected View rootTitleView = null; //标题栏视图
    protected View rootHeadImageView = null; //状态栏色调视图
    /**
     * The RelativeLayout from activity_root_main that initialize adds the title and content views
     * to.
     */
    protected RelativeLayout rootLinearLayout = null;//整个layout布局，主要是初始化。


    /**
     * activity生命周期 初始化,创建
     */
    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState)
    {
        // A non-null bundle means the system is recreating this activity from saved state, so the
        // screen is not rebuilt and this instance is finished.
        if (savedInstanceState != null)
        {
            // super.onCreate is still needed on this path, because Activity throws
            // SuperNotCalledException if onCreate returns without calling it.
            super.onCreate(savedInstanceState);
            Integer reCreateCount = DataStorageUtils.readInteger("is_restart");//判断是否需要重新创建
            // A stored value of 0 or more only finishes this instance. A value of -1 or lower
            // writes 1 and relaunches the main screen, so any later recreation takes the first
            // branch.
            if (reCreateCount > -1)
            {
                this.finish();
            }
            else
            {
                DataStorageUtils.writeInteger("is_restart", 1);
                Intent intent = new Intent(this, MCWMainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing MCWMainActivity
                // in the task, so that screen comes back to the front.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                this.finish();
            }
            // Returning here skips initialize, so every view field stays null on this path.
            return;
        }
        //声音控制,控制的是外部音频播放组件的音频
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        //移除window背景色
        getWindow().setBackgroundDrawable(null);
        // initialize runs before super.onCreate because the requestWindowFeature call inside it
        // must come before any content is added. The empty title passed here makes the app name
        // show.
        initialize("", true, R.layout.activity_main, R.layout.base_title);//layout标题栏,布局。之后动态替换
        super.onCreate(savedInstanceState);
        //默认状态栏显示透明色,如果要隐藏，在oncreate之后执行this.setTintVisible(View.GONE)
        if (savedInstanceState == null)
        {
            // The restored-state path has already returned, so this runs on every fresh create.
            // View.GONE picks the transparent status bar, not a tinted one.
            this.setTintVisible(View.GONE);
        }
    }

    /**
     * 初始化
     */
    protected void initialize(String title, Boolean showReturnButton,
                              int layoutResID, int layoutTitleID)
    {
        // 设置竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 取消标题栏容器,保持系统默认，不做任何改动。  否则不显示标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置根基础视图
        this.setContentView(R.layout.activity_root_main);//基础容器
        //返回基础容器layout对象
        rootLinearLayout = (RelativeLayout) findViewById(R.id.activity_root_main_linearlayout);
        //返回顶部悬浮的状态栏
        rootHeadImageView =  findViewById(R.id.activity_root_main_head_imageview);
        //获取布局加载器
        LayoutInflater inflat = this.getWindow().getLayoutInflater();
        //获取状态栏高度
        int statusBarHeight = GlobalFunction.getStatusBarHeight(this);
        //标题栏容器xml
        int titleHeight = 0;
        // A layoutTitleID of 0 or below skips the title bar and leaves titleHeight at 0, so the
        // content starts right under the status bar.
        if (layoutTitleID > 0)
        {//如果设置了标题栏xml，则进行加载
            //加载标题栏
            rootTitleView = inflat.inflate(layoutTitleID, null, false);
            //设定高度
            titleHeight = DisplayUtils.dip2px(48f);
            // The height is 48f run through DisplayUtils.dip2px. The top margin equal to the
            // status bar height keeps the bar out from under the status bar, which the window
            // draws behind on 5.0 and above (see setTranslucentStatus).
            LayoutParams layoutParamsTitle = new LayoutParams(
                    LayoutParams.MATCH_PARENT, titleHeight);
            //设置顶部边距
            layoutParamsTitle.setMargins(0, statusBarHeight, 0, 0);
            rootLinearLayout.addView(rootTitleView, layoutParamsTitle);
        }
        // The content layout is required: an id of 0 or below throws here, after the title bar may
        // already have been added.
        if (layoutResID <= 0)
        {
            throw new ClassCastException("layoutResID不能为0");
        }
        // Inflated with no parent, so any root layout params in the XML are ignored and the
        // RelativeLayout params built below are the ones applied.
        rootView = inflat.inflate(layoutResID, null, false);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The content offset adds both heights. For example, a 72 px status bar and a 144 px title
        // give 216 px, or 72 px when there is no title.
        layoutParams.setMargins(0, statusBarHeight + titleHeight, 0, 0);
        rootLinearLayout.addView(rootView, layoutParams);
        //返回标题栏
        if (title == null || title.isEmpty())
        {
            // A null or empty title falls back to app_name from the com.qq.mid resource class.
            title = this.getString(com.qq.mid.R.string.app_name);
        }
        //标题文本
        titleText = (TextView) findViewById(R.id.id_TitleTextView);
        // findViewById searches the whole tree, so the TextView can come from the title layout or
        // the content layout. If neither has it, titleText is left null.
        if (titleText != null)
        {
            titleText.setText(title);
        }
        //返回按钮
        returnButton = (ImageButton) findViewById(R.id.title_return_btn);
        if (returnButton != null)
        {
            // When showReturnButton is false the button is hidden and gets no listener. When it is
            // true, its clicks reach onClick below.
            if (showReturnButton)
            {
                returnButton.setVisibility(View.VISIBLE);
                returnButton.setOnClickListener(this);
            }
            else
            {
                returnButton.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 设置状态栏色调显示
     */
    protected void setTintVisible(int visible)
    {
        // Only View.GONE picks the transparent status bar. Any other value, such as VISIBLE or
        // INVISIBLE, tints it with the fixed colour string.
        if (visible == View.GONE)
        {
            this.setTranslucentStatus(false);
            return;
        }
        this.changeTintColor("#2196f3");

    }

    /**
     * //小于5.0设置状态栏颜色。 //状态栏透明色
     *
     * @param on true 显示 false 隐藏
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on)
    {
        // On 5.0 and above the layout is extended behind the status bar and the bar is made fully
        // transparent. This is why initialize reserves a margin the height of the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)//等于4.4
        {
            // 透明状态栏
            WindowManager.LayoutParams winParams = getWindow().getAttributes();
            // On 4.4 the translucent-status bit is ORed into the window attribute flags, which
            // keeps any flags already set.
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
        }
        else//小于4.4
        {
            // Below 4.4 no transparency is tried, and the bar is tinted with the same fixed colour
            // setTintVisible uses.
            this.changeTintColor("#2196f3");
        }
    }

    /**
     * 设置状态栏颜色 //小于5.0设置状态栏颜色。
     *
     * @param resid 颜色id
     */
    protected void changeTintColor(int resid)
    {
        // The colour goes to HSV and back, then is rebuilt with alpha 255, so any alpha in the
        // resource is dropped. getColor throws Resources.NotFoundException for an unknown id.
        int color = this.getResources().getColor(resid);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        color = Color.HSVToColor(hsv);
        int newcolor = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
        Eyes.setStatusBarColor(MCWBaseActivity.this, newcolor);
    }

    /**
     * 设置状态栏颜色 //小于5.0设置状态栏颜色。
     *
     * @param resid 颜色id
     */
    protected void changeTintColor(int resid, int alpha)
    {
        int color = this.getResources().getColor(resid);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        color = Color.HSVToColor(hsv);
        // The colour is rebuilt with the caller's alpha, which should be 0 to 255 (255 is opaque).
        int newcolor = Color
                .argb(alpha, Color.red(color), Color.green(color),
                        Color.blue(color));
        Eyes.setStatusBarColor(MCWBaseActivity.this, newcolor);
    }

    /**
     * 设置状态栏颜色 //小于5.0设置状态栏颜色。
     *
     * @param colorStr 颜色值 如:#000000 or #AA000000
     */
    protected void changeTintColor(String colorStr)
    {
        // Color.parseColor throws IllegalArgumentException on a bad string. An input of
        // "#AA000000" loses its AA alpha and becomes 0xFF000000 once rebuilt with argb.
        int color = Color.parseColor(colorStr);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        color = Color.HSVToColor(hsv);
        int newcolor = Color
                .argb(255, Color.red(color), Color.green(color),
                        Color.blue(color));
        Eyes.setStatusBarColor(MCWBaseActivity.this, newcolor);
    }

    /**
     * 设置状态栏颜色 //小于5.0设置状态栏颜色。
     *
     * @param colorStr 颜色值 如:#000000 or #AA000000
     */
    protected void changeTintColor(String colorStr, int alpha)
    {
        int color = Color.parseColor(colorStr);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        color = Color.HSVToColor(hsv);
        // The caller's alpha replaces whatever alpha the string carried. For example, "#000000"
        // with alpha 0x80 gives 0x80000000.
        int newcolor = Color
                .argb(alpha, Color.red(color), Color.green(color),
                        Color.blue(color));
        Eyes.setStatusBarColor(MCWBaseActivity.this, newcolor);
    }

    /**
     * 获取传入参数
     */
    protected Bundle getScenesVO()
    {
        // Arguments from the caller are read from the "params" bundle extra. Returns null when
        // there is no intent or no such extra.
        Intent intent = this.getIntent();
        if (intent == null)
            return null;
        return intent.getBundleExtra("params");
    }

    /**
     * 获取推送参数
     */
    protected String getNotificationParams()
    {
        Bundle params = this.getScenesVO();
        // Returns the "notificationClick" string, or null when either the params bundle or that
        // key is missing.
        if (params != null)
            return params.getString("notificationClick");
        return null;
    }
    /**
     * 获取返回参数
     */
    protected Bundle getReturnData(Intent intent)
    {
        // Reads the intent it is given rather than getIntent, and returns its "returndata" bundle
        // or null.
        if (intent == null)
            return null;
        return intent.getBundleExtra("returndata");
    }

    @Override
    protected void onStart()
    {
        // The activity is recorded as current here before super.onStart, and again in onResume.
        // The navigation helper therefore points at whichever screen last started or came back to
        // the front.
        MCWActivityNaviUtils.getInstance().setCurrentActivity(this);
        super.onStart();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onResume()
    {
        MCWActivityNaviUtils.getInstance().setCurrentActivity(this);
        super.onResume();

        // The orientation check runs on every resume, before the one-time onFirstShow hook.
        this.onRealTimeCommand();
        if (this.isFirstShow)
        {
            // The flag is cleared first, so later resumes skip the hook until onDestroy sets it
            // back to true.
            this.isFirstShow = false;
            this.onFirstShow();
        }
    }

    /**
     * 设置竖屏。
     */
    protected void onRealTimeCommand()
    {
        // 横屏转竖屏
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            // Only a plain landscape request is switched back. Sensor, reverse and unspecified
            // orientations are left as they are.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 第一次被显示
     */
    protected void onFirstShow()
    {


    }

    /**
     * 创建菜单 进入菜单时会创建菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 创建菜单 选择菜单
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    /**
     * 返回上一界面
     */
    protected void goBack()
    {
        // Going back is handed to the static MCWActivityNaviUtils.backwardBySystem instead of
        // finishing this activity here.
        MCWActivityNaviUtils.backwardBySystem();
    }



    /**
     * 按键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            // Back goes to goBack and super.onKeyDown is never called. Every key returns false,
            // including the menu key, which is caught and ignored.
            case KeyEvent.KEYCODE_BACK:
                goBack();
                break;
            case KeyEvent.KEYCODE_MENU:
                break;
        }
        return false;
    }


    /**
     * 完成界面跳转之后执行
     */
    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /*
     * 回收资源
     */
    @Override
    protected void onDestroy()
    {
        // 注销事件
        if (this instanceof IBusReceiver)
            BusManager.unregister((IBusReceiver)this);
        // Swapping in an empty View detaches the inflated title and content trees before
        // super.onDestroy runs.
        this.setContentView(new View(this));//防止泄漏
        super.onDestroy();
        // These are reset after super.onDestroy. isFirstShow goes back to true, so onFirstShow
        // would fire again if the instance were resumed.
        titleText = null;
        returnButton = null;
        isFirstShow = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs only when saved state is handed back to this instance, and logs the class name
        // under the "appdebug" tag.
        LoggerUtils.Info("appdebug", getClass().getName() + "被回收了");
    }

    /**
     * 实现button单击事件
     */
    @Override
    public void onClick(View v)
    {
        // Only the title return button is handled. Any other view a subclass points at this
        // listener falls to the default case and does nothing.
        int buttonId = v.getId();
        switch (buttonId)
        {
            case R.id.title_return_btn://返回按钮
                this.goBack();
                break;
            default:
                break;
        }
    }
}
