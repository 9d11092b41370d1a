/*
 * Edits one profile field, nickname, mobile or sex, chosen by the "type" intent extra. The extra
 * also sets the title, fills the editor from the matching extra, and for sex swaps the text box
 * for two radio buttons. The radio listeners store the sex as a code, and save() reads the text
 * field for the other modes. save() then calls updateInfo, which sends userId plus the three
 * fields through UserTask. Only a 200 status that passes UICallback.checkRequest produces a toast.
 */
package com.alderia.brotherjade.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.util.ViewUtils;
import com.alderia.xdfc.R;

/**
 * 修改个人信息
 */
public class ModifyPersonInfoActivity extends BaseActivity {

    private ImageView delImg;
    private EditText fieldEdt;

    private View editLayout;
    private View sexLayout;

    private RadioButton feMaleRbtn;
    private RadioButton maleRbtn;

    private TextView pageSaveTxt;

    /**
     * Expected to be "nickname", "mobile" or "sex". Any other value leaves the title unset and
     * sends all three fields as null on save.
     */
    private String type;
    private String nickname;
    private String mobile;
    private String sex;
    private String userId;

    @Override
    protected void initUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_person_info);
        type = getIntent().getStringExtra("type");
        userId = getIntent().getStringExtra("userId");
        editLayout=findViewById(R.id.editLayout);
        sexLayout=findViewById(R.id.sexLayout);
        delImg = (ImageView) findViewById(R.id.delImg);
        fieldEdt = (EditText) findViewById(R.id.fieldEdt);
        ViewUtils.doTextChange(fieldEdt, delImg);
        feMaleRbtn = (RadioButton) findViewById(R.id.feMaleRbtn);
        maleRbtn = (RadioButton) findViewById(R.id.maleRbtn);
        pageSaveTxt = (TextView) findViewById(R.id.pageSaveTxt);
        pageSaveTxt.setVisibility(View.VISIBLE);
        if ("nickname".equals(type)) {
            initTop("修改昵称");
            // This local hides the nickname field, so the intent value is only shown in the editor
            // and never stored in the field.
            String nickname = getIntent().getStringExtra("nickname");
            if (nickname != null && nickname.length() > 0) {
                fieldEdt.setText(nickname);
                fieldEdt.setSelection(fieldEdt.getText().length());
            }
        } else if ("mobile".equals(type)) {
            initTop("修改手机号");
            String mobile = getIntent().getStringExtra("mobile");
            if (mobile != null && mobile.length() > 0) {
                fieldEdt.setText(mobile);
                fieldEdt.setSelection(fieldEdt.getText().length());
            }
        } else if ("sex".equals(type)) {
            initTop("修改性别");
            String sex = getIntent().getStringExtra("sex");
            if (sex != null && sex.length() > 0) {
                // Only the exact labels "女" and "男" preselect a button. Any other value leaves
                // both unchecked.
                if(sex.equals("女"))
                {
                    feMaleRbtn.setChecked(true);
                }else if(sex.equals("男")){
                    maleRbtn.setChecked(true);
                }
            }
            editLayout.setVisibility(View.GONE);
            sexLayout.setVisibility(View.VISIBLE);
        }

        // These listeners are attached after the preselection above, so a preset button does not
        // set sex. The field stays null until the user taps a button.
        feMaleRbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if(isChecked){
                    // Female is sent as "2" and male as "1". Each listener unchecks the other
                    // button so that only one stays selected.
                    sex="2";
                    maleRbtn.setChecked(false);
                }

            }
        });

        maleRbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if(isChecked){
                    sex="1";
                    feMaleRbtn.setChecked(false);
                }
            }
        });


        pageSaveTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Nickname and mobile modes read the text field. finish() runs right after the request is
     * sent, without waiting for the reply.
     */
    protected void save() {
        if ("nickname".equals(type)) {
            initTop("修改昵称");
            nickname = fieldEdt.getText().toString();
        } else if ("mobile".equals(type)) {
            initTop("修改手机号");
            mobile = fieldEdt.getText().toString();
        } else if ("sex".equals(type)) {
            initTop("修改性别");
        }
        updateInfo();
        finish();
    }

    /**
     * 修改个人信息
     */
    protected void updateInfo() {
        // nickname, mobile and sex stay null unless set by save() or the radio buttons, so only
        // the current mode's value carries data. The toast uses the application context because the
        // activity may already be finished.
        new UserTask(this).updateInfo(userId, nickname, mobile, sex, new UICallback() {
            @Override
            public void callback(int statusCode, String response) {
                // A status other than 200, or a response that checkRequest rejects, ends with no
                // success toast.
                if (statusCode == 200) {
                    if (UICallback.checkRequest(ModifyPersonInfoActivity.this, response)) {
                        Toast.makeText(getApplicationContext(), "修改成功",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
}
