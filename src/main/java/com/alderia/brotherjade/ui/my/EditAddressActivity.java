/*
 * Runs the screen for creating a new delivery address or editing an existing one, chosen by
 * whether a serialized AddressModel arrives in the "data" extra. The region (province, city,
 * district) is not typed in; it passes through static fields on Constant that are cleared in
 * initUI and onDestroy. onResume copies those fields into this screen when CONTENT_FLAG is 1. Save
 * sends the form through AddressTask as an add or an update, and the screen closes only when the
 * response is 200 and passes UICallback.checkRequest.
 */
package com.alderia.brotherjade.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.model.AddressModel;
import com.alderia.brotherjade.request.AddressTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.util.Constant;
import com.alderia.xdfc.R;

public class EditAddressActivity extends BaseActivity {

    private EditText usernameEdt, mobileEdt, addressEdt, streetEdt;
    private ToggleButton defaultSwitchBtn;
    private TextView saveTxt, regionTxt;
    // isDefault: "2" = default address, "1" = not default
    private String isDefault = "2", userId, username, mobile, province, city, street, address, postcode, district;
    private LinearLayout regionLayout;
    /**
     * Null means a new address is being created; otherwise it is the address being edited, and its
     * id keys the update request.
     */
    private AddressModel addressModel;

    @Override
    protected void initUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_address);
        // Clears the shared region state first, so values left from an earlier screen are not
        // applied by onResume, which also runs after initUI.
        Constant.CONTENT_FLAG = 0;
        Constant.REGION = "";
        Constant.PROVINCE = "";
        Constant.CITY = "";
        Constant.DISTRICT = "";
        // The user id is sent only by addAddress; updateAddress identifies the record by the
        // model's id instead.
        userId = getIntent().getStringExtra("userId");
        usernameEdt = (EditText) findViewById(R.id.usernameEdt);
        mobileEdt = (EditText) findViewById(R.id.mobileEdt);
        addressEdt = (EditText) findViewById(R.id.addressEdt);
        streetEdt = (EditText) findViewById(R.id.streetEdt);
        defaultSwitchBtn = (ToggleButton) findViewById(R.id.defaultSwitchBtn);
        // Only a change of the switch updates isDefault, so the field otherwise keeps its last
        // value.
        defaultSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isDefault = "2";
                } else {
                    isDefault = "1";
                }
            }
        });
        saveTxt = (TextView) findViewById(R.id.saveTxt);
        regionTxt = (TextView) findViewById(R.id.regionTxt);
        saveTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same save button serves both modes; which request goes out depends only on
                // whether initView found a model.
                if (addressModel == null) {
                    addAddress();
                } else {
                    updateAddress();
                }
            }
        });
        regionLayout = (LinearLayout) findViewById(R.id.regionLayout);
        regionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Started without asking for a result; any region chosen there reaches this screen
                // through the Constant fields that onResume reads.
                Intent intent = new Intent(EditAddressActivity.this, RegionActivity.class);
                startActivity(intent);
            }
        });
        initView();
    }

    protected void initView() {
        if (getIntent().getSerializableExtra("data") == null) {
            addressModel = null;
        } else {
            addressModel = (AddressModel) getIntent().getSerializableExtra("data");
            addressEdt.setText(addressModel.getAddress());
            addressEdt.setSelection(addressEdt.getText().length());
            usernameEdt.setText(addressModel.getUsername());
            usernameEdt.setSelection(usernameEdt.getText().length());
            mobileEdt.setText(addressModel.getMobile());
            mobileEdt.setSelection(mobileEdt.getText().length());
            streetEdt.setText(addressModel.getStreet());
            streetEdt.setSelection(streetEdt.getText().length());
            regionTxt.setText(addressModel.getProvince() + addressModel.getCity() + addressModel.getDistrict());
            // The stored region is sent back on save unless a pick replaces it in onResume.
            province = addressModel.getProvince();
            city = addressModel.getCity();
            district = addressModel.getDistrict();
            // A stored "2" turns the switch on; any other value turns it off.
            if (addressModel.getIsDefault().equals("2")) {
                defaultSwitchBtn.setChecked(true);
            } else {
                defaultSwitchBtn.setChecked(false);
            }
            // Copies the stored region into the shared fields while no pick is pending, so they
            // start from the address being edited.
            if (Constant.CONTENT_FLAG == 0) {
                Constant.PROVINCE = addressModel.getProvince();
                Constant.CITY = addressModel.getCity();
                Constant.DISTRICT = addressModel.getDistrict();
            }
        }
        if (addressModel == null) {
            initTop("新增收货地址");
        } else {
            initTop("编辑收货地址");
        }
        Log.i("shit", "edit-->" + Constant.REGION + " CONTENT_FLAG===" + Constant.CONTENT_FLAG + "," + Constant.CITY);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A flag of 1 marks region values waiting in Constant; resetting it to 0 afterwards stops
        // a later resume from applying them twice.
        if (Constant.CONTENT_FLAG == 1) {
            regionTxt.setText(Constant.REGION);
            // Each part is replaced only when non-empty, so an empty Constant.CITY keeps the city
            // already held, for example.
            if (Constant.PROVINCE != null && Constant.PROVINCE.length() > 0) {
                province = Constant.PROVINCE;
            }
            if (Constant.CITY != null && Constant.CITY.length() > 0) {
                city = Constant.CITY;
            }
            if (Constant.DISTRICT != null && Constant.DISTRICT.length() > 0) {
                district = Constant.DISTRICT;
            }
            Constant.CONTENT_FLAG = 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared region strings so the next address screen does not start with this
        // one's choice.
        Constant.REGION = "";
        Constant.PROVINCE = "";
        Constant.CITY = "";
        Constant.DISTRICT = "";
        Log.i("shit", "address--->onDestroy()");
    }

    protected void addAddress() {
        address = addressEdt.getText().toString();
        username = usernameEdt.getText().toString();
        mobile = mobileEdt.getText().toString();
        street = streetEdt.getText().toString();
        // Checks run in order, and only the first failure is shown, so a blank name and a blank
        // mobile give only the name message; province is null until a region is applied, which
        // counts as empty. City, district, street and address are not checked.
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(this, "收货人不能为空", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(province)) {
            Toast.makeText(this, "所在地区不能为空", Toast.LENGTH_LONG).show();
        } else {
            showProgressDialog();
            new AddressTask(this).addAddress(userId, province, city, street, address, username, mobile, postcode, isDefault, district, new UICallback() {

                @Override
                public void callback(int code, String response) {
                    hideProgressDialog();
                    // Any other status, or a response that checkRequest rejects, hides the dialog
                    // and leaves the form open for another try.
                    if (code == 200) {
                        if (UICallback.checkRequest(EditAddressActivity.this, response)) {
                            Toast.makeText(getApplicationContext(), "新增成功", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends without the empty-field checks used in addAddress. Province, city and district are the
     * stored ones, or the pick onResume last applied.
     */
    protected void updateAddress() {
        showProgressDialog();
        address = addressEdt.getText().toString();
        username = usernameEdt.getText().toString();
        mobile = mobileEdt.getText().toString();
        street = streetEdt.getText().toString();
        // postcode is passed as it stands, since no step in this class assigns it.
        new AddressTask(this).updateAddress(addressModel.getId(), province, city, street, address, username, mobile, postcode, isDefault, district, new UICallback() {

            @Override
            public void callback(int code, String response) {
                hideProgressDialog();
                if (code == 200) {
                    if (UICallback.checkRequest(EditAddressActivity.this, response)) {
                        Toast.makeText(getApplicationContext(), "更新成功", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }
        });
    }
}
