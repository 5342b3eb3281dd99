package com.velvimex.cypcloudcheck.basecomponents.baseactivitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velvimex.cpycloudcheck.R;

/**
 * The cloud-check SDK's base screen: a title bar (back, title, optional right text) above the
 * layout of bindLayoutID. onCreate sets the layout, binds ButterKnife, then calls statuEdit and init.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private View toolbar;
    private TextView toolbarTitle;
    private TextView toolbarRightText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_base_activity);
        toolbar = findViewById(R.id.check_base_toolbar);
        toolbarTitle = (TextView) findViewById(R.id.check_base_toolbar_title);
        toolbarRightText = (TextView) findViewById(R.id.check_base_toolbar_right);
        LayoutInflater.from(this).inflate(bindLayoutID(), (FrameLayout) findViewById(R.id.check_base_content), true);
        findViewById(R.id.check_base_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickToolbarLeft();
            }
        });
        toolbarRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickToolbarRightText();
            }
        });
        ButterKnife.bind(this);
        statuEdit();
        init();
    }

    protected abstract int bindLayoutID();

    protected abstract void init();

    /** Adjusts the screen to the status bar; nothing by default. */
    protected void statuEdit() {
    }

    /** The status bar's height in pixels, or 0 when the system names none. */
    protected int calculheight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    protected void setToolBarTitle(String title) {
        toolbarTitle.setText(title);
    }

    protected void setToobarRightText(String text) {
        toolbarRightText.setText(text);
        toolbarRightText.setVisibility(View.VISIBLE);
    }

    protected void setToolBarVisible(boolean visible) {
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void onClickToolbarLeft() {
        finish();
    }

    protected void onClickToolbarRightText() {
    }
}
