/*
 * Shows one photo-taking guide for defects, chosen by the integer extra defect_instructions_index.
 * init looks up the ImageView. initDefectInstructions then sets the toolbar title and loads the
 * matching image with Glide into that view, so the view must already be found by then.
 */
package com.velvimex.cypcloudcheck.checks.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velvimex.cpycloudcheck.R;
import com.velvimex.cypcloudcheck.basecomponents.baseactivitys.BaseActivity;

/**
 * 缺陷拍照说明
 */
public class DefectInstructionsActivity extends BaseActivity {

    //缺陷拍照说明图片
    private ImageView defect_instructions_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDefectInstructions();
    }

    @Override
    protected void init() {
        findViewByID();
    }

    @Override
    protected int bindLayoutID() {
        return R.layout.check_activity_defect_instructions;
    }

    private void findViewByID() {
        defect_instructions_iv = (ImageView) findViewById(R.id.defect_instructions_iv);
    }

    private void initDefectInstructions() {
        Bundle bundle = getIntent().getExtras();
        // Without any extras, the method returns with no title or image set.
        if (bundle != null) {
            // getInt returns 0 when the key is absent, so a bundle without the index shows the
            // accident-defect guide. Values other than 0, 1 or 2 match no case and leave both
            // title and image unset.
            String pageInstructionsIndex = String.valueOf(bundle.getInt("defect_instructions_index"));
            switch (Integer.valueOf(pageInstructionsIndex)) {
                case 0:
                    setToolBarTitle("事故缺陷照片拍摄说明");
                    Glide.with(this).load(R.mipmap.shiguquexian_one).into(defect_instructions_iv);
                    break;
                case 1:
                    setToolBarTitle("外观内饰缺陷照片拍摄说明");
                    Glide.with(this).load(R.mipmap.shiguquexian_two).into(defect_instructions_iv);
                    break;
                case 2:
                    setToolBarTitle("其他缺陷照片拍摄说明");
                    Glide.with(this).load(R.mipmap.shiguquexian_three).into(defect_instructions_iv);
                    break;
            }
        }
    }

}
