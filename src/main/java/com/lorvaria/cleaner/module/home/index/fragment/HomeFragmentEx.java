/*
 * Builds the cleaner home screen. newInstance picks which fragment class to create from a style
 * string. onCreateView inflates the layout, binds the views and then subscribes to three LiveData
 * streams from HomeFragmentViewModel: the top scan card, the middle feature grid and the bottom
 * tool list. The grid and the list share their backing ArrayLists with their adapters; each
 * emission replaces the list contents and redraws the adapter. A bottom tool whose button state is
 * 1 is opened only through a reward ad, and closing that ad reports the unlock back to the view
 * model.
 */
package com.lorvaria.cleaner.module.home.index.fragment;

import android.animation.Animator;
import android.graphics.Color;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvaria.base.utils.PreferenceUtil;
import com.lorvaria.base.utils.SensorDataUtils;
import com.lorvaria.base.utils.SharedPreferencesUtils;
import com.lorvaria.base.utils.ktx.ConfigManager;
import com.lorvaria.base.utils.systembar.StatusBarHelp;
import com.lorvaria.base.utils.thread.ThreadUtils;
import com.lorvaria.cleaner.R;
import com.lorvaria.cleaner.base.fragment.LazyAndroidXFragment;
import com.lorvaria.cleaner.global.IGlobalURLConsts;
import com.lorvaria.cleaner.module.HomeActivity;
import com.lorvaria.cleaner.module.home.index.HomeRecyclerviewFeatureDivider;
import com.lorvaria.cleaner.module.home.index.data.HomeMiddleFeatureItem;
import com.lorvaria.cleaner.module.home.index.data.HomeToolsItem;
import com.lorvaria.cleaner.module.home.index.data.HomeTopScanData;
import com.lorvaria.cleaner.module.home.index.model.HomeFragmentViewModel;
import com.lorvaria.cleaner.module.home.index.style3.HomeFragmentStyle3;
import com.lorvaria.cleaner.module.home.index.style4.HomeFragmentStyle4;
import com.lorvaria.cleaner.module.permission.PermissionManagement;
import com.lorvaria.cleaner.utils.CommonSettingConfig;
import com.lorvaria.cleaner.utils.GotoUtils;
import com.lorvaria.cleaner.utils.LogUtils;
import com.lorvaria.cleaner.view.FloatAdView;
import com.lorvaria.cleaner.view.ObservableScrollView;
import com.lorvaria.cleaner.view.notification.NewNotificationManager;
import com.jakewharton.rxbinding2.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.sceneadsdk.adcore.ad.listener.SimpleAdListener;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;
import com.obraren.sceneadsdk.utils.PxUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 *    首页页面 换皮样式
 * </p>
 */
@Route(path = "/clean/HomeFragmentEx")
public class HomeFragmentEx extends LazyAndroidXFragment implements View.OnClickListener, PermissionManagement.PermissionCallBack {

    /**
     * Main clean button; all three clean entry points end in onClick, and trackAppClickEvent reads
     * this button's text to choose the event name.
     */
    private TextView tvClean; //清理
    /**
     * Assigned at the end of initView, after the scroll listener that drives it is registered;
     * scroll callbacks only arrive once the page is laid out.
     */
    private FloatAdView mFloatAdView; //浮动广告view
    /**
     * Returns HomeFragmentStyle3 for "style3" or "style5", HomeFragmentStyle4 for "style4", and
     * this class for anything else, including null. The equals calls are made on the literals, so
     * a null style cannot throw. Every branch gets an empty argument Bundle.
     */
    public static LazyAndroidXFragment newInstance(String styles) {

        Bundle args = new Bundle();
        LazyAndroidXFragment mainFragment;


        if ("style3".equals(styles) || "style5".equals(styles)) {
            mainFragment = new HomeFragmentStyle3();
        } else if ("style4".equals(styles)) {
            mainFragment = new HomeFragmentStyle4();
        } else {
            mainFragment = new HomeFragmentEx();
        }
        mainFragment.setArguments(args);
        return mainFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: initView creates both adapters before initData registers observers
        // that call notifyDataSetChanged on them, because LiveData may deliver a stored value as
        // soon as observe is called.
        View view = inflater.inflate(R.layout.fragment_home_ex, container, false);
        initView(view);
        initData();
      NewNotificationManager.getInstance().notificationNotify();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorDataUtils.trackEventPageView("清理");
        SensorDataUtils.trackPageViewEvent("清理TAB");

        // The first resume after creation only clears the flag. Later resumes, for example
        // returning from a feature page, ask the view model to refresh, so the cards can show new
        // results.
        if (!isFirstVisitPage) {
            if (homeFragmentViewModel != null) {
                homeFragmentViewModel.refreshData();
            }
        }
        isFirstVisitPage = false;

    }

    private ConstraintLayout mLLTitle; //最上面的栏
    private ConstraintLayout clBt; //底部栏
    private ImageView mImageTixianEnter; //红包标签
    private ImageView mImageLock; //锁
    private ObservableScrollView mNestedScrollView;

    private RecyclerView middleFeatureRv; //功能位

    private LottieAnimationView scanLottieView; //扫描动画 -----

    LottieAnimationView fingerLottie;

    private RecyclerView bottomToolsRv;

    private TextView tvCleanTitle;  //清理的大小
    private TextView tvCleaningApp; //扫描中控件
    private TextView tvCompleteDesc; //清理完成描述


    private ImageView ivBtIc;
    private ProgressBar progressBar;
    private LinearLayout llbt;
    private ImageView ivCleanFinish;
    private ImageView ivHomeTopBg;


    /**
     * 初始化view
     */
    private void initView(View view) {
        tvClean = view.findViewById(R.id.tv_clean);
        tvClean.setOnClickListener(this);
        mLLTitle = view.findViewById(R.id.llTitle);
        mImageTixianEnter = view.findViewById(R.id.iv_tixian_enter);
        mImageLock = view.findViewById(R.id.ivLock);
        mNestedScrollView = view.findViewById(R.id.scrollView);
        middleFeatureRv = view.findViewById(R.id.rv_feature);
        scanLottieView = view.findViewById(R.id.lottie_view);
        bottomToolsRv = view.findViewById(R.id.rv_bottom_feature);
        tvCleanTitle = view.findViewById(R.id.tv_clean_title);
        tvCleaningApp = view.findViewById(R.id.tv_cleaning_app);
        fingerLottie = view.findViewById(R.id.lottie_view_clean);
        ivCleanFinish = view.findViewById(R.id.iv_clean_finish);
        tvCompleteDesc = view.findViewById(R.id.tv_complete_desc);
        ivBtIc = view.findViewById(R.id.iv_bt_ic);
        progressBar = view.findViewById(R.id.progress_bar);
        llbt = view.findViewById(R.id.ll_bt);



        clBt = view.findViewById(R.id.cl_bt);
        clBt.setOnClickListener(this);
        ivHomeTopBg = view.findViewById(R.id.iv_home_top_bg);
        ivHomeTopBg.setOnClickListener(this);


        statusBar = view.findViewById(R.id.status_bar);
        view.findViewById(R.id.tv_mine).setOnClickListener(this);
        // Sets the spacer height to the system status bar height plus 6 dp, by writing to the
        // spacer's existing layout params before the first layout pass.
        int statusBarHeight = StatusBarHelp.getStatusBarHeight(requireActivity()) + PxUtils.dip2px(6);
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        params.height = statusBarHeight;
        // Tapping the dial animation marks the click as coming from the dial and then reuses the
        // clean button's click path, so onClick records "表盘" instead of "一键清理" as the clean
        // source.
        scanLottieView.setOnClickListener(v -> {
            mClickLottie = true;
            tvClean.performClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Visibility is first set from the red-packet switch and then from the review flag, and
        // the next statement finally hides the entry regardless of both.
        boolean hasRedPacketModulePermission = CommonSettingConfig.getInstance().getFloatRedPacketABTest();
        boolean isReview = PreferenceUtil.isReview(getContext());
        if (hasRedPacketModulePermission) {
            mImageTixianEnter.setVisibility(View.VISIBLE);
        } else {
            mImageTixianEnter.setVisibility(View.GONE);
        }
        //审核过程中不展示入口
        if (isReview) {
            mImageTixianEnter.setVisibility(View.GONE);
        }
        mImageTixianEnter.setVisibility(View.GONE);
        // throttleFirst passes only the first click in each two-second window, so a double tap
        // opens the web page once.
        RxView.clicks(mImageTixianEnter)
                .throttleFirst(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ARouter.getInstance().build("/web/SceneSdkWebActivity")
                                .withString("title", "title")
                                .withString("htmlUrl", IGlobalURLConsts.getUrlRedPacketPage()).navigation();

                    }
                });

        view.findViewById(R.id.iv_setting).setOnClickListener(this);
        // The title bar starts fully transparent and only gains colour as the page scrolls.
        mLLTitle.setBackgroundColor(Color.argb(0, 47, 77, 220));
        mNestedScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx,
                                        int oldy) {
                // Fades the title bar in by using the scroll offset as alpha. For example, y = 100
                // gives alpha 100 of 255; at y = 255 and beyond it stays opaque.
                if (y < 255) {
                    mLLTitle.setBackgroundColor(Color.argb(y, 0x2c, 0x37, 0x53));

                } else {
                    mLLTitle.setBackgroundColor(Color.argb(255, 0x2c, 0x37, 0x53));
                }
            }
            @Override
            public void onScrolling() {
                // Moving and stopped scrolling pass different first arguments (1 and 0) to the
                // float ad's scroll animation.
                mFloatAdView.startAnimByScroll(1, 1);
            }
            @Override
            public void onScrollStop() {
                mFloatAdView.startAnimByScroll(0, 1);
            }

            @Override
            public void test03(String s) {
            }
        });
        initMiddleFeature();
        initBottomTools();
        canShowGuideMask();
        mFloatAdView = view.findViewById(R.id.view_float_ad);
    }

    private View statusBar;
    private void initData() {
        homeFragmentViewModel = new HomeFragmentViewModel(this);

        homeFragmentViewModel.getTopScanData().observe(getViewLifecycleOwner(), homeTopScanData -> {
            boolean flag = false;
            // flag becomes true when the scan state differs from the previous emission. The very
            // first emission has no previous value, so for states 1 and 2 it leaves the current
            // animation alone.
            if (mHomeTopScanData != null && homeTopScanData.getState() != mHomeTopScanData.getState()) {
                flag = true;
            }
            //设置引导
            canShowGuideMask();
            // State 1 is scanning: it shows a progress bar, the name of the app being scanned and
            // a "扫描中..." button. The dial is made unclickable so a scan cannot be restarted
            // midway.
            if (homeTopScanData.getState() == 1) {

                ivBtIc.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                ((LevelListDrawable) llbt.getBackground()).setLevel(1);
                ivCleanFinish.setVisibility(View.GONE);
                scanLottieView.setVisibility(View.VISIBLE);
                tvCompleteDesc.setVisibility(View.GONE);
                tvCleanTitle.setVisibility(View.GONE);
                tvCleanTitle.setText(homeTopScanData.getFileSizeText());
                tvCleaningApp.setTextColor(Color.parseColor("#00C8CA"));
                tvCleaningApp.setText("正在扫描" + homeTopScanData.getCurrentAppName());
                tvClean.setText("扫描中...");
                LevelListDrawable btnBGLevelListDrawable = (LevelListDrawable) tvClean.getBackground();
                if (btnBGLevelListDrawable != null) {
                    btnBGLevelListDrawable.setLevel(1);
                }
                tvClean.setTextColor(Color.parseColor("#333333"));
                scanLottieView.setClickable(false);

                tvCleaningApp.setVisibility(View.VISIBLE);
            } else if (homeTopScanData.getState() == 2) {

                ((LevelListDrawable) llbt.getBackground()).setLevel(2);
                progressBar.setVisibility(View.GONE);
                ivBtIc.setVisibility(View.VISIBLE);
                ivCleanFinish.setVisibility(View.GONE);
                scanLottieView.setVisibility(View.VISIBLE);
                tvCompleteDesc.setVisibility(View.GONE);
                tvCleanTitle.setVisibility(View.VISIBLE);
                tvCleanTitle.setText(homeTopScanData.getFileSizeText());
                SpannableStringBuilder desc = new SpannableStringBuilder("垃圾可清理");
                tvCleaningApp.setText(desc);
                tvClean.setText("一键清理");
                tvCleaningApp.setTextColor(Color.parseColor("#ffffff"));
                tvCleaningApp.setVisibility(View.VISIBLE);
                LevelListDrawable btnBGLevelListDrawable = (LevelListDrawable) tvClean.getBackground();
                if (btnBGLevelListDrawable != null) {
                    btnBGLevelListDrawable.setLevel(2);
                }
                tvClean.setTextColor(Color.parseColor("#ffffff"));

                //设置引导
                canShowGuideMask();
                scanLottieView.setClickable(true);
            } else {
                progressBar.setVisibility(View.GONE);
                ivBtIc.setVisibility(View.GONE);
                ((LevelListDrawable) llbt.getBackground()).setLevel(3);
                scanLottieView.setVisibility(View.INVISIBLE);
                ivCleanFinish.setVisibility(View.VISIBLE);
                tvCompleteDesc.setVisibility(View.VISIBLE);
                tvCleanTitle.setVisibility(View.GONE);
                scanLottieView.setClickable(true);
                tvCleanTitle.setText("清理完成");
                tvCleaningApp.setVisibility(View.GONE);
                tvClean.setText("再次扫描");
                LevelListDrawable btnBGLevelListDrawable = (LevelListDrawable) tvClean.getBackground();
                if (btnBGLevelListDrawable != null) {
                    btnBGLevelListDrawable.setLevel(2);
                }
                tvClean.setTextColor(Color.parseColor("#333333"));
                flag = true;
            }
            if (flag) {
                scanLottieView.cancelAnimation();
                // Only state 1 plays the scanning animation; states 2 and 3 both play the normal
                // one. For example, moving from 2 to 1 switches to scanning, and moving from 1 to
                // 2 switches back.
                scanLottieView.setAnimation(homeTopScanData.getState() == 1 ? "lottie/home/home_ex_scanning.json" : "lottie/home/home_ex_normal.json");
                scanLottieView.playAnimation();
            }
            // Kept for the next comparison and for onClick, which reads its state to decide
            // between a rescan and opening the clean page.
            mHomeTopScanData = homeTopScanData;

        });
        homeFragmentViewModel.getMiddleFeaturesList().observe(getViewLifecycleOwner(), (data) -> {
            // The adapter holds this same list object, so the list is cleared and refilled rather
            // than replaced; assigning a new list would leave the adapter drawing the old one.
            middleFeatureData.clear();
            middleFeatureData.addAll(data);
            middleFeatureAdapter.notifyDataSetChanged();
        });

        homeFragmentViewModel.getBottomToolsList().observe(getViewLifecycleOwner(), toolData -> {
            bottomToolsData.clear();
            bottomToolsData.addAll(toolData);
            bottomToolsAdapter.notifyDataSetChanged();
        });
    }


    private boolean isFirstVisitPage = true;

    /**
     * Returns null when the fragment is detached or hosted by a different activity.
     */
    private HomeActivity getPActivity() {
        FragmentActivity activity = getActivity();

        return activity instanceof HomeActivity ? (HomeActivity) activity : null;
    }

    /**
     * True only when the guide mask has not been shown yet and the clean-mask test switch is on.
     */
    private boolean canShowGuideMask() {
        boolean hasShowGuideMask = ConfigManager.getHasShowGuideMask();
        boolean cleanMaskATest = CommonSettingConfig.getInstance().getCleanMaskATest();

        return !hasShowGuideMask && cleanMaskATest;
    }

    private void showFingerAnim() {

        // The preference defaults to true and is written false once the animation starts, so the
        // finger guide appears at most once per install's stored data.
        if (SharedPreferencesUtils.getBoolean(getContext(), "KEY_HAS_SHOWN_HOME_FINGER_ANIMATION", true)) {
            fingerLottie.setVisibility(View.VISIBLE);
            fingerLottie.playAnimation();
            fingerLottie.setOnClickListener(v -> {
                // 点击手指后移除手指的引导动画
                tvClean.performClick();
                fingerLottie.cancelAnimation();
                fingerLottie.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            fingerLottie.addAnimatorListener(new Animator.AnimatorListener() {


                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Loops the finger animation with a one-second pause between plays. The
                    // visibility check stops the loop once a tap has hidden the finger.
                    ThreadUtils.runInUIThreadDelay(() -> {
                        if (fingerLottie.getVisibility() == View.VISIBLE) {
                            fingerLottie.playAnimation();
                        }
                    }, 1000);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            SharedPreferencesUtils.commitBoolean(getContext(), "KEY_HAS_SHOWN_HOME_FINGER_ANIMATION", false);
        }
    }


    private void initBottomTools() {
        bottomToolsAdapter = new BaseQuickAdapter<HomeToolsItem, BaseViewHolder>(R.layout.item_home_tools, bottomToolsData) {
            @Override
            protected void convert(BaseViewHolder helper, HomeToolsItem item) {
                helper.setText(R.id.tv_title, item.getTitle())
                        .setText(R.id.tv_msg, item.getMsgSpannable())
                        .setText(R.id.tv_btn_state, item.getButtonText());
                // An icon id of 0 skips setImageResource, so a recycled row keeps whatever image
                // it last showed.
                if (item.getIcon() != 0) {
                    helper.setImageResource(R.id.iv_icon, item.getIcon());
                }

            }
        };

        // Vertical scrolling is disabled so the list lays out all of its rows and scrolls with the
        // enclosing ObservableScrollView.
        bottomToolsRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        bottomToolsRv.setAdapter(bottomToolsAdapter);
        bottomToolsAdapter.setOnItemClickListener((adapter, view, position) -> {

            HomeToolsItem toolItem = bottomToolsData.get(position);
            // Button state 1 means the tool is locked: it shows the unlock ad for that tool's
            // route instead of navigating.
            if (toolItem.getButtonState() == 1) {
                showUnlockAd(toolItem.getRouterUri().toString());
            } else {
                // Only the tool titled "网络优化" gets the title, screen-ad and show-title extras;
                // every other tool opens its route with no extras.
                if (toolItem.getTitle().equals("网络优化")){
                    ARouter.getInstance()
                            .build(toolItem.getRouterUri())
                            .withString("title", "网络优化")
                            .withBoolean("showScreenAd", true)
                            .withBoolean("showTitle", true)
                            .navigation();
                }else {
                    ARouter.getInstance()
                            .build(toolItem.getRouterUri())
                            .navigation();
                }
                //来自清理页卡片 省电
                if (toolItem.getRouterUri().toString().contains("/boost/PowerSaveActivity")){
                    SharedPreferencesUtils.commitString(getContext(), "powersaving_from_page", "首页入口");
                } else if (toolItem.getRouterUri().toString().contains("/virus/VirusScanActivity")){
                    SharedPreferencesUtils.commitString(getContext(), "virus_from_page", "首页入口");
                }
            }
            // Logged for locked and unlocked taps alike.
            SensorDataUtils.trackAppClickEvent("首页", toolItem.getTitle(), "");

        });
    }

    private BaseQuickAdapter<HomeToolsItem, BaseViewHolder> bottomToolsAdapter;


    private BaseQuickAdapter<HomeMiddleFeatureItem, BaseViewHolder> middleFeatureAdapter;

    private List<HomeMiddleFeatureItem> middleFeatureData = new ArrayList<>();

    private List<HomeToolsItem> bottomToolsData = new ArrayList<>();

    private Random mRandom = new Random();
    private HomeTopScanData mHomeTopScanData;
    private HomeFragmentViewModel homeFragmentViewModel;


    private void initMiddleFeature() {
        // Two-column grid. The position from the click listener indexes middleFeatureData
        // directly, which stays in step with the adapter because both use the same list.
        middleFeatureRv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        middleFeatureAdapter = new BaseQuickAdapter<HomeMiddleFeatureItem, BaseViewHolder>(R.layout.item_home_middle_feature, middleFeatureData) {
            @Override
            protected void convert(BaseViewHolder helper, HomeMiddleFeatureItem item) {
                helper.setText(R.id.tv_title, item.getTitle())
                        .setText(R.id.tv_msg, item.getMsg());
                ImageView imageView = helper.getView(R.id.iv_icon);
                imageView.setImageResource(item.getIcon());
            }
        };
        middleFeatureRv.setAdapter(middleFeatureAdapter);
        middleFeatureRv.addItemDecoration(new HomeRecyclerviewFeatureDivider(getContext()));
        middleFeatureAdapter.setOnItemClickListener((adapter, view, position) -> {
            SensorDataUtils.trackAppClickEvent("首页", middleFeatureData.get(position).getTitle(), "");
            String path = middleFeatureData.get(position).getRouterPath();
            ARouter.getInstance().build(path).navigation();
            // Like the bottom tools, boost and CPU-cooler routes store "首页入口" as their entry
            // source under their own preference keys.
            if (path.contains("/boost/BoostActivity")) {
                SharedPreferencesUtils.commitString(getContext(), "quicken_from_page", "首页入口");
            } else if (path.contains("/boost/CPUCoolerActivity")) {
                SharedPreferencesUtils.commitString(getContext(), "cooldown_from_page","首页入口");
            }
        });

    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The three views in the first group share one handler: they store the clean source, log
        // the click, then either rescan or open the clean page.
        switch (v.getId()) {
            case R.id.cl_bt:
            case R.id.tv_clean:
            case R.id.iv_home_top_bg:
                // mClickLottie is a one-shot flag set by the dial tap; it is reset here so that
                // the next ordinary tap records "一键清理".
                if (mClickLottie) {
                    mClickLottie = false;
                    SharedPreferencesUtils.commitString(getContext(), "clean_from_page", "表盘");
                } else {
                    SharedPreferencesUtils.commitString(getContext(), "clean_from_page", "一键清理");
                }

                trackAppClickEvent();
                // This relies on at least one scan-data emission having been stored. In state 3 a
                // new simulated junk result is generated in place; in states 1 and 2 the junk
                // clean page opens.
                if (mHomeTopScanData.getState() == 3) {
                    homeFragmentViewModel.generateRandomJunk();
                } else {
                    GotoUtils.gotoJunkClean(getContext(), "");
                }
                break;
            case R.id.iv_setting:
            case R.id.tv_mine:


                // The new-user step is tracked only while the first-run process flag is set; the
                // settings page opens either way.
                if (ConfigManager.isFirstProgress()) {
                    SensorDataUtils.trackNewUserProcess("点击设置");
                }

                ARouter.getInstance().build("/main/SettingActivity").navigation();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }


    /**
     * Boxed Boolean, but it is always assigned a literal, so it is never null.
     */
    private Boolean mClickLottie = false;
    private Boolean hasShowMask = false;

    private void trackAppClickEvent() {
        // The button reads "一键清理" only in state 2, so taps during scanning and after cleaning are
        // both logged as "重新扫描".
        if ("一键清理".equals(tvClean.getText().toString())) {
            SensorDataUtils.trackAppClickEvent("首页", "一键清理", "");
        } else {
            SensorDataUtils.trackAppClickEvent("首页", "重新扫描", "");
        }
    }

    @Override
    public void lazyInit() {

    }

    @Override
    public void test03(String s) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void askPermissionResult(int result) {

    }

    /**
     * 请求解锁广告单元
     */
    private AdWorker mUnlockAdWorker;
    /**
     * 请求打开解锁广告
     */
    private void showUnlockAd(String routerUri) {
        FragmentActivity activity = getActivity();
        // A detached fragment has no activity to host the ad, so the request is dropped silently.
        if (activity == null) {
            return;
        }
        SceneAdRequest adRequest = new SceneAdRequest("1808");//实例化SceneAdRequest，其中adUnitId必传

        //实例化AdWorker
        mUnlockAdWorker = new AdWorker(activity, adRequest);
        mUnlockAdWorker.setAdListener(new SimpleAdListener() {
            @Override
            public void onAdLoaded() {
                //广告物料加载完成的回调
                mUnlockAdWorker.show(activity); //展示广告，其中context建议为activity的context
            }

            @Override
            public void onAdFailed(String s) {
                //广告位请求失败回调
                LogUtils.Logger("解锁视频出错"+s);
                ToastUtils.showShort("网络出错，请稍后再试");
            }

            @Override
            public void onAdClosed() {
                //广告关闭回调
                homeFragmentViewModel.postUnlockResult(routerUri);
                ToastUtils.showShort("解锁成功");
            }

            @Override
            public void onAdShowFailed() {
                LogUtils.Logger("解锁视频播放出错");
                ToastUtils.showShort("网络出错，请稍后再试");
            }
        });
        mUnlockAdWorker.load();
    }
}
