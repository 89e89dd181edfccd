/*
 * Collects four free-text fields and forwards them to EditPictureActivity, together with the two
 * values this screen was launched with. Nothing is checked or stored here: the fields are read
 * only when Next is tapped, so empty fields are passed on as empty strings. Next never finishes
 * this screen, so it stays on the back stack under the editor, and the return button simply
 * finishes it.
 */
package com.tallavel.drinkwater.qingjianmake.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lafonapps.common.base.BaseActivity;
import com.tallavel.drinkwater.qingjianmake.util.ActivityHelper;
import com.tallavel.invitation.card.maker.R;

/**
 * Details form between a template or photo and the editor: title, content, address and time.
 * "imageName" and "stateImage" go on to EditPictureActivity unchanged.
 */
public class InputInformationActivity extends BaseActivity {
    private LinearLayout contentContainer;
    private ImageView returnButton;
    private EditText titleEdit;
    private EditText contentEdit;
    private EditText addressEdit;
    private EditText timeEdit;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inputinformation_activity);

        ActivityHelper.setup(this);

        this.returnButton = (ImageView) findViewById(R.id.returnBtn);
        this.returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputInformationActivity.this.finish();
            }
        });

        this.titleEdit = (EditText) findViewById(R.id.biaoti_et);
        this.contentEdit = (EditText) findViewById(R.id.neirong_et);
        this.addressEdit = (EditText) findViewById(R.id.dizhi_et);
        this.timeEdit = (EditText) findViewById(R.id.shijian_et);

        this.nextButton = (Button) findViewById(R.id.nextBtn);
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new Intent from the current field texts, so coming back from
                // the editor, changing a field and tapping again sends the changed values.
                Intent intent = new Intent(InputInformationActivity.this, EditPictureActivity.class);
                intent.putExtra("imageName", getIntent().getStringExtra("imageName"));
                // Both values are read from this screen's own launch intent at tap time;
                // stateImage falls back to 0 when the caller gave none, and imageName is then
                // null.
                intent.putExtra("stateImage", getIntent().getIntExtra("stateImage", 0));
                intent.putExtra("texttitle", titleEdit.getText().toString());
                intent.putExtra("textcontent", contentEdit.getText().toString());
                intent.putExtra("textaddress", addressEdit.getText().toString());
                intent.putExtra("texttime", timeEdit.getText().toString());
                // The editor is stacked on top and this screen stays alive, so the return button
                // there comes back to the filled-in form.
                InputInformationActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Found once and cached for BaseActivity.
     */
    @Override
    protected ViewGroup getContainerView() {
        if (this.contentContainer == null) {
            this.contentContainer = (LinearLayout) this.findViewById(R.id.container);
        }
        return this.contentContainer;
    }
}
