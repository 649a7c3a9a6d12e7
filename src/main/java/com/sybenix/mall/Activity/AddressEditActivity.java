/*
 * Edits or creates one delivery address (consignee) and sends it to the server through
 * MKConsigneeCenter. A wheel dialog drives the region choice: turning a wheel cascades through
 * updateCities, updateAreas and updateStreets. Each of these loads the next level from UnitDbUtil
 * by the parent's pid and writes names and codes into the shared region map. The OK button joins
 * the names into the region text, and createNewConsignee reads the codes from the same map. A
 * "consignee" intent extra switches the screen to edit mode, which fills the fields, preselects
 * the wheels and enables deleting.
 */
package com.sybenix.mall.Activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sybenix.mall.Base.BaseFragmentActivity;
import com.sybenix.mall.Model.Unit;
import com.sybenix.mall.R;
import com.sybenix.mall.Utils.UIUtil;
import com.sybenix.mall.business.base.MKBaseObject;
import com.sybenix.mall.business.base.MKBusinessListener;
import com.sybenix.mall.business.consignee.MKConsignee;
import com.sybenix.mall.business.consignee.MKConsigneeCenter;
import com.sybenix.mall.custom.TitleBar;
import com.sybenix.mall.custom.wheel.OnWheelChangedListener;
import com.sybenix.mall.custom.wheel.WheelView;
import com.sybenix.mall.custom.wheel.adapters.ArrayWheelAdapter;
import com.sybenix.mall.db.UnitDbUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressEditActivity extends BaseFragmentActivity
{
    private TextView provinceView;
    private EditText addressEdit;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText cardEdit;
    private TitleBar titleBar;
    private RadioGroup radioGroup;
    private TextView areaView;
    private Dialog dialog;
    private WheelView mProvince;
    private WheelView mCity;
    private WheelView mArea;
    private WheelView mStreet;
    private Button ok;
    private Button cancel;
    private TextView deleteAddress;
    private Dialog deleteAddressDialog;
    private MyWheelChangeListener myWheelChangeListener;
    private Unit[] provinces;
    private Unit[] cities;
    private Unit[] areas;
    private Unit[] streets;
    /**
     * Shared by the wheel callbacks, the OK button and createNewConsignee; it holds the
     * "province", "city", "area" and "street" names plus the matching "_code" keys.
     */
    private Map<String,String> region = new HashMap<String, String>();
    /**
     * Null in create mode; when set, saves go to updateConsignee with its uid and the delete
     * button is shown.
     */
    private MKConsignee consignee = null;
    /**
     * Sent unchanged as the country code of every saved address.
     */
    private String country_code = "0";
    private boolean haveCard = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        // initView must run first because it builds the picker dialog, which writes the first
        // province/city/area/street into region. initData then turns the wheels to the edited
        // consignee's region and replaces those codes with the consignee's codes.
        initView();
        initListener();
        initData();
    }

    private void initData()
    {
        // This extra decides the mode for the whole screen; without it every later branch treats
        // the address as new.
        consignee = (MKConsignee)(getIntent().getSerializableExtra("consignee"));
        if (consignee != null) {
            nameEdit.setText(consignee.getConsignee());
            String province = UnitDbUtil.getProvince(this,String.valueOf(consignee.getProvince_code()));
            String city = UnitDbUtil.getCity(this,String.valueOf(consignee.getCity_code()));
            String area = UnitDbUtil.getArea(this,String.valueOf(consignee.getArea_code()));
            String street = UnitDbUtil.getStreet(this,String.valueOf(consignee.getTown_code()));
            // The wheels start at the consignee's region, so turning one wheel keeps one chain.
            selectUnit(mProvince,provinces,consignee.getProvince_code());
            selectUnit(mCity,cities,consignee.getCity_code());
            selectUnit(mArea,areas,consignee.getArea_code());
            // Overwriting the codes after the wheels are turned means a save without opening the
            // picker keeps the stored codes, including the street code, which no wheel is turned
            // to.
            region.put("province_code",consignee.getProvince_code());
            region.put("city_code",consignee.getCity_code());
            region.put("area_code",consignee.getArea_code());
            region.put("street_code",consignee.getTown_code());
            // When the town code has no street name, the street is left out, so such an address
            // shows only province, city and area.
            if(TextUtils.isEmpty(UnitDbUtil.getStreet(this,consignee.getTown_code())))
            {
                areaView.setText(province + city + area);
            }
            else
            {
                areaView.setText(province + city + area + street);
            }
            addressEdit.setText(consignee.getAddress());
            phoneEdit.setText(consignee.getMobile());
            titleBar.setTitle("编辑地址");
            deleteAddress.setVisibility(View.VISIBLE);
            // A default address stays default: the choice row is hidden, so it cannot be switched
            // off here.
            if(consignee.getIs_default().equals("1")){
                radioGroup.check(R.id.default_yes);
                findViewById(R.id.default_address_layout).setVisibility(View.GONE);
            }else{
                radioGroup.check(R.id.default_no);
            }
            // Hidden in edit mode; createNewConsignee never reads cardEdit in either mode.
            findViewById(R.id.card_layout).setVisibility(View.GONE);
        }else{
            titleBar.setTitle("新建地址");
            deleteAddress.setVisibility(View.GONE);
        }
    }

    private void initView()
    {
        myWheelChangeListener = new MyWheelChangeListener();
        // areaView and provinceView are bound to the same id, so the save check on provinceView
        // sees the text that the picker's OK button writes.
        areaView = (TextView)findViewById(R.id.address_manage_province_text);
        titleBar = (TitleBar)findViewById(R.id.title_address_edit);
        addressEdit = (EditText)findViewById(R.id.address_manage_address);
        nameEdit = (EditText)findViewById(R.id.address_manage_people_text);
        phoneEdit = (EditText)findViewById(R.id.address_manage_phone_text);
        cardEdit = (EditText)findViewById(R.id.id_no_manage_phone_text);
        provinceView = (TextView)findViewById(R.id.address_manage_province_text);
        radioGroup = (RadioGroup)findViewById(R.id.radio_group);
        deleteAddress = (TextView)findViewById(R.id.delete_address);
        // initDialog must run before initData, since initData turns mProvince, mCity and mArea and
        // reads provinces, cities and areas.
        initDialog();
        initDeleteDialog();
        nameEdit.requestFocus();
    }

    private void initDeleteDialog()
    {
        if(deleteAddressDialog == null)
        {
            // Built once; method_one only closes it, while method_two deletes the address.
            deleteAddressDialog = new Dialog(this, R.style.dialog_loaing);
            View viewToLoad = LayoutInflater.from(this).inflate(R.layout.dialog_choose, null);
            ((TextView)viewToLoad.findViewById(R.id.pay_type_label)).setText("确定要删除吗？");
            deleteAddressDialog.setContentView(viewToLoad);
            deleteAddressDialog.setCancelable(true);
            deleteAddressDialog.setCanceledOnTouchOutside(true);
            Button buttonOne = (Button)deleteAddressDialog.findViewById(R.id.method_one);
            Button buttonTwo = (Button)deleteAddressDialog.findViewById(R.id.method_two);
            buttonOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAddressDialog.cancel();
                }
            });
            buttonTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reachable only in edit mode, because deleteAddress is shown only when
                    // consignee is set. The server deletes by uid, and on success the screen
                    // closes, so a list screen underneath reloads on resume.
                    MKConsigneeCenter.deleteConsignee(new String[]{consignee.getConsignee_uid()}, new MKBusinessListener() {
                        @Override
                        public void onSuccess(MKBaseObject baseObject) {
                            finish();
                        }

                        @Override
                        public void onFail(MKBaseObject baseObject) {
                            UIUtil.toast(AddressEditActivity.this,baseObject.getMsg());
                        }

                        @Override
                        public void onError() {
                            UIUtil.toast(AddressEditActivity.this,getString(R.string.http_error));
                        }
                    });
                }
            });

        }
    }

    private void initListener()
    {
        areaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // The checks run in this order and stop at the first empty field, so only one
                // toast appears per tap; trimming makes whitespace-only input count as empty.
                if(TextUtils.isEmpty(nameEdit.getText().toString().trim()))
                {
                    UIUtil.toast(AddressEditActivity.this,"收货人姓名不能为空");
                }
                else if(TextUtils.isEmpty(phoneEdit.getText().toString().trim()))
                {
                    UIUtil.toast(AddressEditActivity.this,"手机号不能为空");
                }
                else if(TextUtils.isEmpty(provinceView.getText().toString().trim()))
                {
                    UIUtil.toast(AddressEditActivity.this,"省市区地址不能为空");
                }
                else if(TextUtils.isEmpty(addressEdit.getText().toString().trim()))
                {
                    UIUtil.toast(AddressEditActivity.this,"详细地址不能为空");
                }
                else{
                    createNewConsignee();
                }
            }
        });
        deleteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                deleteAddressDialog.show();
            }
        });
    }

    private void createNewConsignee()
    {
        // A fresh object is filled from the form; copying the uid is what lets the update call
        // target the stored address.
        MKConsignee mkConsignee = new MKConsignee();
        if(consignee != null){
            mkConsignee.setConsignee_uid(consignee.getConsignee_uid());
        }
        mkConsignee.setConsignee(nameEdit.getText().toString().trim());
        mkConsignee.setCountry_code(country_code);
        mkConsignee.setProvince_code(region.get("province_code"));
        mkConsignee.setCity_code(region.get("city_code"));
        mkConsignee.setArea_code(region.get("area_code"));
        // The street code may be an empty string when the chosen area has no streets, as
        // updateStreets stores it.
        mkConsignee.setTown_code(region.get("street_code"));
        mkConsignee.setAddress(addressEdit.getText().toString().trim());
        mkConsignee.setMobile(phoneEdit.getText().toString().trim());
        // Any state other than default_yes, including no button checked, saves as "0".
        if(radioGroup.getCheckedRadioButtonId() == R.id.default_yes)
        {
            mkConsignee.setIs_default("1");
        }
        else
        {
            mkConsignee.setIs_default("0");
        }
        // The mode set in initData picks add or update; both finish the screen on success and stay
        // open with a toast on failure.
        if(consignee == null) {
            MKConsigneeCenter.addConsignee(mkConsignee, new MKBusinessListener() {
                @Override
                public void onSuccess(MKBaseObject baseObject)
                {
                    finish();
                    UIUtil.toast(AddressEditActivity.this, "新建地址成功");
                }

                @Override
                public void onFail(MKBaseObject baseObject)
                {
                    UIUtil.toast(AddressEditActivity.this, baseObject.getMsg());
                }

                @Override
                public void onError() {
                    UIUtil.toast(AddressEditActivity.this, getString(R.string.http_error));
                }
            });
        }
        else
        {
            MKConsigneeCenter.updateConsignee(mkConsignee, new MKBusinessListener() {
                @Override
                public void onSuccess(MKBaseObject baseObject) {
                    finish();
                }

                @Override
                public void onFail(MKBaseObject baseObject) {
                    UIUtil.toast(AddressEditActivity.this,baseObject.getMsg());
                }

                @Override
                public void onError() {
                    UIUtil.toast(AddressEditActivity.this,getString(R.string.http_error));
                }
            });
        }
    }


    private void initDialog()
    {
        // Reloaded on every call, while the dialog itself is built only once.
        provinces = getArrayFromList(UnitDbUtil.queryProvince(this));
        if(dialog == null)
        {
            dialog = new Dialog(this, R.style.dialog_loaing);
            View viewToLoad = LayoutInflater.from(this).inflate(R.layout.dialog_province_choose, null);
            dialog.setContentView(viewToLoad);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            mProvince = (WheelView) dialog.findViewById(R.id.id_province);
            mCity = (WheelView) dialog.findViewById(R.id.id_city);
            mArea = (WheelView) dialog.findViewById(R.id.id_area);
            mStreet = (WheelView) dialog.findViewById(R.id.id_street);
            // The street wheel stays hidden, so the street saved is whatever updateStreets or
            // initData last put into region.
            mStreet.setVisibility(View.GONE);
            ok = (Button)dialog.findViewById(R.id.btn_ok);
            cancel = (Button)dialog.findViewById(R.id.btn_cancel);
            mProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, getNameFromUnit(provinces)));
            // Together with updateCities this cascades to the first city, area and street, so
            // region is filled before any wheel is touched, e.g. with the first province's first
            // city's first area's first street.
            mProvince.setCurrentItem(0);
            updateCities();

            // The listeners are added after the first cascade, so that setup does not call
            // onChanged.
            mProvince.addChangingListener(myWheelChangeListener);
            mCity.addChangingListener(myWheelChangeListener);
            mArea.addChangingListener(myWheelChangeListener);
            mStreet.addChangingListener(myWheelChangeListener);
            mProvince.setVisibleItems(5);
            mCity.setVisibleItems(5);
            mArea.setVisibleItems(5);
            mStreet.setVisibleItems(5);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Concatenates the names with no separator; street is the empty string when
                    // the area has none, which leaves only three names.
                    StringBuffer sb = new StringBuffer();
                    sb.append(region.get("province"));
                    sb.append(region.get("city"));
                    sb.append(region.get("area"));
                    sb.append(region.get("street"));
                    areaView.setText(sb.toString());
                    dialog.cancel();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }
    }

    private class MyWheelChangeListener implements OnWheelChangedListener {

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Each wheel resets only the levels below it: a province change rebuilds cities, areas
            // and streets, while a street change just stores that street.
            if(wheel == mProvince)
            {
                updateCities();
            }
            else if(wheel == mCity)
            {
                updateAreas();
            }
            else if(wheel == mArea)
            {
                // newValue indexes areas directly, which works because getNameFromUnit keeps the
                // names in the same order as the units.
                region.put("area",areas[newValue].getName());
                region.put("area_code",areas[newValue].getPid());
                updateStreets();
            }
            else if(wheel == mStreet)
            {
                region.put("street",streets[newValue].getName());
                region.put("street_code",streets[newValue].getPid());
            }
        }
    }

    private void updateCities()
    {
        // A unit with a null or empty name is not stored, which leaves the previous province in
        // region, but its pid still drives the city query.
        Unit province = provinces[mProvince.getCurrentItem()];
        if(isUnitValid(province))
        {
            region.put("province",province.getName());
            region.put("province_code",province.getPid());
        }
        cities = getArrayFromList(UnitDbUtil.queryCity(AddressEditActivity.this,province.getPid()));
        mCity.setViewAdapter(new ArrayWheelAdapter<String>(AddressEditActivity.this,getNameFromUnit(cities)));
        // Resetting to the first city before cascading keeps the index valid for the new, possibly
        // shorter, cities array.
        mCity.setCurrentItem(0);
        updateAreas();
    }

    private void updateAreas()
    {
        Unit city = cities[mCity.getCurrentItem()];
        if(isUnitValid(city))
        {
            region.put("city",city.getName());
            region.put("city_code",city.getPid());
        }
        areas = getArrayFromList(UnitDbUtil.queryArea(AddressEditActivity.this,city.getPid()));
        mArea.setViewAdapter(new ArrayWheelAdapter<String>(AddressEditActivity.this,getNameFromUnit(areas)));
        mArea.setCurrentItem(0);
        updateStreets();
    }

    private void updateStreets()
    {
        // The same pattern one level down: store the area if it is valid, then reload its streets.
        Unit area = areas[mArea.getCurrentItem()];
        if(isUnitValid(area))
        {
            region.put("area", area.getName());
            region.put("area_code", area.getPid());
        }
        streets = getArrayFromList(UnitDbUtil.queryStreet(AddressEditActivity.this,area.getPid()));
        mStreet.setViewAdapter(new ArrayWheelAdapter<String>(AddressEditActivity.this,getNameFromUnit(streets)));
        // With no streets, empty strings replace the old street, so a previous area's street is
        // not saved with the new area.
        if (streets != null && streets.length>0) {
            region.put("street",streets[0].getName());
            region.put("street_code",streets[0].getPid());
        }else{
            region.put("street","");
            region.put("street_code","");
        }
        mStreet.setCurrentItem(0);
    }

    /**
     * Turns the wheel to the unit with the given code, if the list has it.
     */
    private void selectUnit(WheelView wheel,Unit[] units,String code)
    {
        // The loop does not stop at a match, so with duplicate codes the last one wins, and with
        // no match the wheel keeps its position. For example, code "12" in units with pids "11",
        // "12", "13" selects index 1.
        for(int i=0;i<units.length;i++)
        {
            if(units[i].getPid().equals(code))
            {
                wheel.setCurrentItem(i);
            }
        }
    }

    private Unit[] getArrayFromList(List<Unit> list)
    {
        // Copies into a typed array of the same length: a list of three units gives a Unit[3] in
        // list order, and an empty list gives an empty array.
        Object[] objects = list.toArray();
        int len = objects.length;
        Unit[] units = new Unit[len];
        for(int i=0;i<len;i++)
        {
            units[i] = (Unit)objects[i];
        }
        return units;
    }

    private String[] getNameFromUnit(Unit[] units)
    {
        // Index i of the result is the name of units[i], which is how wheel positions map back to
        // units.
        int len = units.length;
        String[] names = new String[len];
        for(int i=0;i<len;i++)
        {
            names[i] = units[i].getName();
        }
        return names;
    }

    private boolean isUnitValid(Unit unit)
    {
        // A unit counts as usable only if it exists and has a non-empty name.
        return (unit != null && !TextUtils.isEmpty(unit.getName()));
    }
}
