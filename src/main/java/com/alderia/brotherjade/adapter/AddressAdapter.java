/*
 * Shows a list of delivery addresses, each with a default radio button, an edit button and a
 * delete button. `isDefault` "2" marks the default address and "1" marks every other one. Drawing
 * a row records the default in `defaultAddress`, and checking a radio button calls
 * `selectDefaultAddress`, which changes only the local list. Delete first asks for confirmation
 * through `DialogUtils`; `delAddress` then calls `AddressTask`, and on success `deleteAddress`
 * removes the row locally. The default address cannot be deleted.
 */
package com.alderia.brotherjade.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alderia.brotherjade.model.AddressModel;
import com.alderia.brotherjade.request.AddressTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.ui.my.EditAddressActivity;
import com.alderia.brotherjade.util.CommonUtils;
import com.alderia.brotherjade.util.DialogUtils;
import com.alderia.xdfc.R;

import java.util.List;

public class AddressAdapter extends ArrayAdapter<AddressModel> {

    /**
     * Set as rows are drawn and in `selectDefaultAddress`; stays null until a row with `isDefault`
     * "2" is bound or a selection is made.
     */
    private AddressModel defaultAddress = null;

    private Context context;

    public AddressModel getDefaultAddress() {
        return defaultAddress;
    }

    /**
     * The same list object is passed to the superclass, so removing items here also changes what
     * `ArrayAdapter` holds.
     */
    private List<AddressModel> modelList;

    private Handler handler;

    public AddressAdapter(Context context, List<AddressModel> modelList, Handler h) {
        super(context, 0, modelList);
        this.context = context;
        this.modelList = modelList;
        this.handler = h;
    }

    @Override
    public int getCount() {
        return modelList == null ? 0 : modelList.size();
    }

    @Override
    public AddressModel getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * `id` must not be null because `equals` is called on it. When nothing matches, the list is
     * unchanged but the view still refreshes.
     */
    public void deleteAddress(String id) {
        if (modelList == null)
            return;
        for (int i = 0; i < modelList.size(); i++) {
            AddressModel e = modelList.get(i);
            if (id.equals(e.getId())) {
                // Stops at the first match because removing an item shifts the later indexes.
                modelList.remove(e);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and `convertView` is ignored, so each row's
        // listeners are tied only to its own item.
        View view = LayoutInflater.from(context).inflate(R.layout.item_address,
                null);

        final AddressModel p = getItem(position);

        TextView nameTxt = (TextView) view.findViewById(R.id.nameTxt);
        TextView mobileTxt = (TextView) view.findViewById(R.id.mobileTxt);
        TextView addressTxt = (TextView) view.findViewById(R.id.addressTxt);
        RadioButton defaultRbtn = (RadioButton) view
                .findViewById(R.id.defaultRbtn);
        ImageView delImg = (ImageView) view.findViewById(R.id.delImg);
        ImageView editImg = (ImageView) view.findViewById(R.id.editImg);

        nameTxt.setText(p.getUsername());
        mobileTxt.setText(p.getMobile());
        // The parts are joined with no separator; for example "A" + "B" + "C" + "D" + "E" gives
        // "ABCDE".
        String addressStr = p.getProvince() + p.getCity() + p.getDistrict()
                + p.getStreet() + p.getAddress();
        addressTxt.setText(addressStr);

        Drawable drawable;
        if (p.getIsDefault().equals("2")) {
            defaultRbtn.setChecked(true);
            // The default is recorded as a side effect of drawing, so `getDefaultAddress` reflects
            // only rows that have been shown.
            defaultAddress = p;
            drawable = context.getResources().getDrawable(R.drawable.icon_null);
            // Explicit bounds are needed because `setCompoundDrawables` draws at the bounds the
            // drawable already has; here that is a 20dp square.
            drawable.setBounds(0, 0, CommonUtils.dip2px(context, 20),
                    CommonUtils.dip2px(context, 20));
            defaultRbtn.setCompoundDrawables(drawable, null, null, null);
        } else {
            defaultRbtn.setChecked(false);
            drawable = context.getResources().getDrawable(R.drawable.icon_null_n);
            drawable.setBounds(0, 0, CommonUtils.dip2px(context, 20),
                    CommonUtils.dip2px(context, 20));
            defaultRbtn.setCompoundDrawables(drawable, null, null, null);
        }

        // The listener is attached after `setChecked`, so setting the initial state does not
        // trigger a selection.
        defaultRbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                // Only checking matters; unchecking happens when the list redraws after a new
                // default is chosen.
                if (isChecked) {
                    selectDefaultAddress(p);
                }
            }
        });

        editImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context,
                        EditAddressActivity.class);
                intent.putExtra("data", p);
                context.startActivity(intent);
            }
        });

        delImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if ("2".equals(p.getIsDefault())) {
                    Toast.makeText(context, "默认收货地址不可删除",
                            Toast.LENGTH_LONG).show();
                } else {
                    // Confirmation is handled by `DialogUtils`, which receives this adapter and
                    // the address id.
                    DialogUtils.deleteAddressDialog(context, AddressAdapter.this, p.getId());
                }
            }
        });

        return view;
    }

    /**
     * Sets every address to "1" and then the chosen one to "2", so exactly one address is the
     * default. No server request is made here; the refresh redraws every radio button.
     */
    protected void selectDefaultAddress(AddressModel address) {
        for (int i = 0; i < modelList.size(); i++) {
            modelList.get(i).setIsDefault("1");
        }
        address.setIsDefault("2");
        defaultAddress = address;
        notifyDataSetChanged();
    }

    protected void delAddress(final String id, String accid) {
        AddressTask t = new AddressTask(context);

        t.deleteAdress(id, new UICallback() {
            @Override
            public void callback(int code, String json) {
                // The row is removed only when the HTTP code is 200 and `checkRequest` reports
                // success; otherwise nothing happens and no message is shown.
                if (code == 200) {
                    boolean success = checkRequest(context, json);
                    if (success) {
                        Toast.makeText(context, "删除成功",
                                Toast.LENGTH_LONG).show();
                        deleteAddress(id);
                    }
                }
            }
        });

    }
}
