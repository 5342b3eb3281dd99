/*
 * Lets the user pick values for one defect item tag and confirm them. init injects the tag and
 * photo area, reads the two defect beans, and builds a DefectItemValueAdapter. The adapter's
 * checkbox callback enables or disables the confirm button through setEnsureBtnClickable. On
 * confirm, the screen posts an RxBusDefectEvent with code 50001 on RxBus2. The event carries the
 * adapter's selection unless the default selection count is zero. Then the screen finishes the
 * DefectItemActivity and AddDefectTagActivity instances, and itself.
 */
package com.velvimex.cypcloudcheck.checks.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Param;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velvimex.core.base.modules.app.BaseApplication;
import com.velvimex.core.base.rxbus2.RxBus2;
import com.velvimex.cpycloudcheck.R;
import com.velvimex.cypcloudcheck.basecomponents.baseactivitys.BaseActivity;
import com.velvimex.cypcloudcheck.basecomponents.utils.DisplayUtil;
import com.velvimex.cypcloudcheck.basecomponents.utils.file.CheckFilePutUtils;
import com.velvimex.cypcloudcheck.checks.adapter.DefectItemValueAdapter;
import com.velvimex.cypcloudcheck.checks.bean.CloudAddDefectDataBean;
import com.velvimex.cypcloudcheck.checks.event.RxBusDefectEvent;

/**
 * 添加缺陷项  tag
 */
@Route(path = "/cloudcheck/add_defect_item_value")
public class DefectItemValueActivity extends BaseActivity {

    @BindView(R.id.mDefectItemValueLV)
    RecyclerView mDefectItemValueLV;
    @BindView(R.id.mIvEnsure)
    Button mIvEnsure;

    private DefectItemValueAdapter mItemValueAdapter;
    /**
     * 传递过来的缺陷信息
     */
    @Param
    CloudAddDefectDataBean.DataBean mDefectInfo;
    /**
     * 传递过来的缺陷项数据
     */
    @Param
    CloudAddDefectDataBean.DataBean mDataBean;


    private static BaseApplication mApplication;

    @Autowired
    String photoArea;

    @Autowired
    String checkItemValue;   // 缺陷项  tag


    @Override
    protected void init() {

        if (mApplication == null) {
            mApplication = (BaseApplication) getApplication();
        }
        ARouter.getInstance().inject(this);
        // This registration pairs with the unregister in onDestroy. Leaving that out would keep
        // this screen subscribed to the bus after it closes.
        RxBus2.get().register(this);

        setToolBarTitle(checkItemValue);

        Bundle extras = getIntent().getExtras();
        mDataBean = (CloudAddDefectDataBean.DataBean) extras.getSerializable("mDataBean");
        mDefectInfo = (CloudAddDefectDataBean.DataBean) extras.getSerializable("defectInfo");

        // The button starts disabled and becomes enabled only from the adapter callback, once
        // isCanEnsure reports true.
        setEnsureBtnClickable(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mDefectItemValueLV.setLayoutManager(linearLayoutManager);
        mItemValueAdapter = new DefectItemValueAdapter(this, photoArea, checkItemValue, mDefectInfo, mDataBean);
        // The adapter calls this after a checkbox changes, and the button state is set to mirror
        // isCanEnsure each time.
        mItemValueAdapter.setCheckBoxChangeListener(new DefectItemValueAdapter.onCheckBoxChangeListener() {
            @Override
            public void checkBoxChanged() {
                if (mItemValueAdapter.isCanEnsure()) {
                    setEnsureBtnClickable(true);
                } else {
                    setEnsureBtnClickable(false);
                }
            }
        });
        mDefectItemValueLV.setAdapter(mItemValueAdapter);

        mIvEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is dropped whenever isFastDoubleClick returns true, before any event is
                // posted or any screen is finished.
                if (DisplayUtil.isFastDoubleClick()) {
                    return;
                }
                // isCanEnsure is checked again at tap time instead of relying only on the button's
                // enabled state.
                if (mItemValueAdapter.isCanEnsure()) {
                    CheckFilePutUtils.writeFile("cloud_detection_sure_four");
                    // With zero default selections, the event carries only the code. Otherwise it
                    // also carries getReturnDefectData. Receivers of 50001 therefore see both
                    // forms.
                    if (mItemValueAdapter.getDefaultSelectCount() == 0) {
                        RxBusDefectEvent returnEvent = new RxBusDefectEvent(50001);
                        RxBus2.get().post(returnEvent);
                    } else {
                        RxBusDefectEvent returnEvent = new RxBusDefectEvent(50001,
                                mItemValueAdapter.getReturnDefectData());
                        RxBus2.get().post(returnEvent);
                    }

                    // The static reference is nulled right after finish so that it is not finished
                    // twice. DefectItemActivity.onDestroy would only clear it later.
                    if (DefectItemActivity.instance != null) {
                        DefectItemActivity.instance.finish();
                        DefectItemActivity.instance = null;
                    }

                    if (AddDefectTagActivity.instance != null) {
                        AddDefectTagActivity.instance.finish();
                        AddDefectTagActivity.instance = null;
                    }
                    // This screen finishes after the two earlier screens, so all three close on
                    // the same tap.
                    finish();
                }
            }
        });
    }

    /**
     * 确定按钮状态变换
     */
    public void setEnsureBtnClickable(boolean isable) {
        // setBackgroundColor replaces the background drawable each time, so the alpha has to be
        // applied again after every colour change rather than once.
        if (isable) {
            mIvEnsure.setBackgroundColor(Color.parseColor("#538EEB"));
            mIvEnsure.getBackground().setAlpha(255);  // 100%不透明
            mIvEnsure.setEnabled(true);
        } else {
            mIvEnsure.setBackgroundColor(Color.parseColor("#7EA7E7"));
            mIvEnsure.getBackground().setAlpha(143);  // 56%不透明
            mIvEnsure.setEnabled(false);
        }
    }

    @Override
    protected int bindLayoutID() {
        return R.layout.check_activity_defect_item_value;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in init.
        RxBus2.get().unregister(this);
        super.onDestroy();
    }

}
