/*
 * AppCompatActivity version of the base screen. It wraps every page in the activity_root_main
 * RelativeLayout, with an optional title bar of fixed height and a content layout placed below the
 * status bar and title. On a fresh create it builds these views and tints the status bar with a
 * colour. On a restore it finishes the instance and, at most once per stored flag, relaunches the
 * main screen. Lifecycle callbacks record the current activity in MCWActivityNaviUtils, call
 * onFirstShow once per instance, and route the back key and return button through goBack.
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
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

import flyn.Eyes;

/**
 * ================================================================<br>
 * FileName:MCWBaseAppCompatActivity.java<br>
 * Description:基类AppCompatActivity，其他activity可继承本类。<br>
 */
public class MCWBaseAppCompatActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Set only when some inflated layout holds id_TitleTextView, and nulled again in onDestroy.
     */
    protected TextView titleText = null;  //标题栏
    protected ImageButton returnButton = null;  //导航条返回按钮
    /**
     * Boxed flag checked in onResume so onFirstShow runs once, and reset to true in onDestroy.
     */
    protected Boolean isFirstShow = true;  //是否first屏幕
    protected View rootView = null;  //根视图
    protected View rootTitleView = null; //标题栏视图
    protected View rootHeadImageView = null; //状态栏色调视图
    /**
     * The RelativeLayout found in activity_root_main. initialize adds the title bar and content
     * view to it.
     */
    protected RelativeLayout rootLinearLayout = null;//整个layout布局，主要是初始化。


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
     * activity生命周期 初始化,创建
     */
    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState)
    {
        // Saved state means the system rebuilt this activity after its process was killed, so no
        // layout is built and the instance is finished.
        if (savedInstanceState != null)
        {
            // super.onCreate has to be called before returning, otherwise the framework throws
            // SuperNotCalledException.
            super.onCreate(savedInstanceState);
            Integer reCreateCount = DataStorageUtils.readInteger("is_restart");//判断是否需要重新创建
            // A stored value of 0 or more just finishes. A value below 0 first writes 1 and
            // relaunches MCWMainActivity, so a second recreation only finishes.
            if (reCreateCount > -1)
            {
                this.finish();
            }
            else
            {
                DataStorageUtils.writeInteger("is_restart", 1);
                Intent intent = new Intent(this, MCWMainActivity.class);
                // CLEAR_TOP closes the activities stacked above an existing MCWMainActivity in the
                // task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                this.finish();
            }
            return;
        }
        //声音控制,控制的是外部音频播放组件的音频
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        //移除window背景色
        getWindow().setBackgroundDrawable(null);
        // Called before super.onCreate so the no-title window feature is requested before any
        // content is set. The empty title shows the app name.
        this.initialize("", true, R.layout.activity_main, R.layout.base_title);//layout标题栏,布局。之后动态替换
        super.onCreate(savedInstanceState);
        //默认状态栏显示色调,如果要隐藏，在oncreate之后执行this.setTintVisible(View.GONE)
        if (savedInstanceState == null)
        {
            // VISIBLE gives a tinted status bar here, unlike the transparent one in
            // MCWBaseActivity. Subclasses can switch to transparent by calling
            // setTintVisible(View.GONE) afterwards.
            this.setTintVisible(View.VISIBLE);
        }
    }

    /**
     * 获取传入参数
     */
    protected Bundle getScenesVO()
    {
        // Returns the "params" bundle extra, or null when there is no intent or no such extra.
        Intent intent = this.getIntent();
        if (intent == null)
            return null;
        return intent.getBundleExtra("params");
    }

    /**
     * 获取返回参数
     */
    protected Bundle getReturnData(Intent intent)
    {
        // Pulls the "returndata" bundle from the intent passed in, and returns null for a null
        // intent.
        if (intent == null)
            return null;
        return intent.getBundleExtra("returndata");
    }

    @Override
    protected void onStart()
    {
        // Recorded as the current activity before super.onStart, and again on every resume.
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
        // Forces portrait when landscape was requested, then runs the one-time hook.
        this.onRealTimeCommand();
        if (this.isFirstShow)
        {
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
            // Only SCREEN_ORIENTATION_LANDSCAPE is caught. Other landscape constants are left
            // alone.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 第一次被显示
     */
    protected void onFirstShow()
    {

    }


    /**
     * 初始化
     */
    protected void initialize(String title, Boolean showReturnButton,
                              int layoutResID,
                              int layoutTitleID)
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
        // A title id of 0 or below adds no title bar and keeps titleHeight at 0.
        if (layoutTitleID > 0)
        {//如果设置了标题栏xml，则进行加载
            //加载标题栏
            rootTitleView = inflat.inflate(layoutTitleID, null, false);
            //设定高度
            titleHeight = DisplayUtils.dip2px(48f);
            // The title is 48f through DisplayUtils.dip2px and sits one status-bar height from the
            // top, since the window may lay out behind the status bar.
            RelativeLayout.LayoutParams layoutParamsTitle = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
            //设置顶部边距
            layoutParamsTitle.setMargins(0, statusBarHeight, 0, 0);
            rootLinearLayout.addView(rootTitleView, layoutParamsTitle);
        }
        // A content id of 0 or below throws, possibly after the title bar has already been added.
        if (layoutResID <= 0)
        {
            throw new ClassCastException("layoutResID不能为0");
        }
        // Inflated with no parent, so only the RelativeLayout params built here apply, not the XML
        // root params.
        rootView = inflat.inflate(layoutResID, null, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The content starts below both bars. For example, a 60 px status bar with a 144 px title
        // gives a 204 px top margin.
        layoutParams.setMargins(0, statusBarHeight + titleHeight, 0, 0);
        rootLinearLayout.addView(rootView, layoutParams);
        //返回标题栏
        if (title == null || title.isEmpty())
        {
            // A null or empty title becomes app_name from the com.qq.mid resources.
            title = this.getString(com.qq.mid.R.string.app_name);
        }
        //标题文本
        titleText = (TextView) findViewById(R.id.id_TitleTextView);
        // The search covers the whole tree, so the title or the content layout may supply the
        // TextView. If neither does, the field stays null.
        if (titleText != null)
        {
            titleText.setText(title);
        }
        //返回按钮
        returnButton = (ImageButton) findViewById(R.id.title_return_btn);
        if (returnButton != null)
        {
            // A hidden button gets no listener. A shown one sends its clicks to onClick, which
            // calls goBack.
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

        // View.GONE makes the bar transparent. Every other value tints it with the fixed colour
        // string below.
        if (visible == View.GONE)
        {
            this.setTranslucentStatus(false);
            return;
        }
        this.changeTintColor("#71b7ff");
    }

    /**
     * //小于5.0设置状态栏颜色。 //状态栏透明色
     *
     * @param on true 显示 false 隐藏
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on)
    {
        // On 5.0 and above the content is laid out under a fully transparent status bar, which is
        // why initialize adds the status bar height as a margin.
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
            // On 4.4 only the translucent-status bit is ORed in, and existing window flags stay
            // set.
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
        }
        else//小于4.4
        {
            // Below 4.4 a solid tint is used instead, with a different fixed colour from
            // setTintVisible's.
            this.changeTintColor("#2196f3");
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param resid 颜色id
     */
    protected void changeTintColor(int resid)
    {

        // The resource colour is converted to HSV and back, then rebuilt fully opaque. getColor
        // throws Resources.NotFoundException for an unknown id.
        int color = this.getResources().getColor(resid);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        color = Color.HSVToColor(hsv);
        int newcolor = Color
                .argb(255, Color.red(color), Color.green(color),
                        Color.blue(color));
        Eyes.setStatusBarColor(this, newcolor);

    }


    /**
     * 设置状态栏颜色
     *
     * @param colorStr 颜色值 如:#000000 or #AA000000
     */
    protected void changeTintColor(String colorStr)
    {
        // parseColor throws IllegalArgumentException on a malformed string. Any alpha it carries
        // is dropped, so "#AA000000" ends up as 0xFF000000.
        int color = Color.parseColor(colorStr);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        color = Color.HSVToColor(hsv);
        int newcolor = Color
                .argb(255, Color.red(color), Color.green(color),
                        Color.blue(color));
        Eyes.setStatusBarColor(this, newcolor);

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
    public void goBack()
    {
        // Public here, so other classes can trigger the same back navigation through
        // MCWActivityNaviUtils.backwardBySystem.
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
            // Back is routed to goBack without calling super.onKeyDown. The result is false for
            // every key, and the menu key is ignored.
            case KeyEvent.KEYCODE_BACK:
                this.goBack();
                break;
            case KeyEvent.KEYCODE_MENU:
                break;
        }
        return false;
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

    @Override
    protected void onDestroy()
    {
        // 注销事件
        if (this instanceof IBusReceiver)
            BusManager.unregister((IBusReceiver)this);
        // Replacing the content with an empty View detaches the inflated view tree before
        // super.onDestroy.
        this.setContentView(new View(this));//防止泄漏
        super.onDestroy();
        // These are cleared after super.onDestroy, and isFirstShow returns to true.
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
    public void finish()
    {
        super.finish();

    }

    /**
     * 实现button单击事件
     */
    @Override
    public void onClick(View v)
    {
        // Only the title return button is acted on. Clicks from other views reach the default case
        // and are ignored.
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
