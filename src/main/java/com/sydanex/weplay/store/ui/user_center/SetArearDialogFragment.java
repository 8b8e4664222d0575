/*
 * Shows a bottom dialog with two linked wheels for picking a province and one of its cities.
 * Building the dialog binds the views, parses the bundled province_data.xml asset into an array of
 * province names and a map from province to cities, fills the wheels from them, and then attaches
 * listeners. That order matters because each step reads fields the previous step sets. Turning the
 * province wheel rebuilds the city wheel for the new province. Confirming passes the selected
 * names to the registered OnAreaSelectedListener and closes the dialog; cancelling only closes it.
 */
package com.sydanex.weplay.store.ui.user_center;

import android.app.Dialog;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gsd.talvetro.weplay.thirdpart.wheelView.OnWheelChangedListener;
import com.gsd.talvetro.weplay.thirdpart.wheelView.WheelView;
import com.gsd.talvetro.weplay.thirdpart.wheelView.adapter.ArrayWheelAdapter;
import com.gsd.talvetro.weplay.thirdpart.wheelView.model.City;
import com.gsd.talvetro.weplay.thirdpart.wheelView.model.Province;
import com.gsd.talvetro.weplay.thirdpart.wheelView.handler.ProvinceXmlHandler;
import com.talvetro.yogeng.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class SetArearDialogFragment extends DialogFragment implements OnWheelChangedListener {

    @BindView(R.id.wv_province) WheelView mViewProvince;
    @BindView(R.id.wv_city) WheelView mViewCity;
    @BindView(R.id.btn_ok) View mBtnConfirm;
    @BindView(R.id.btn_cancel) View mBtnCancle;

    /**
     * Province names in file order; the province wheel's index maps directly into this array.
     */
    protected String[] provinces;
    /**
     * Maps each province name to its city names; if a province name appears twice, only the last
     * city list is kept.
     */
    protected Map<String, String[]> cityMap = new HashMap<>();
    /**
     * Optional; without a listener, confirm only dismisses the dialog.
     */
    private OnAreaSelectedListener areaListener;



    public void setOnAreaSelectedListener(OnAreaSelectedListener l) {
        areaListener = l;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The style and params below give a full-width, bottom-anchored dialog that dims the
        // screen behind it by half and closes when touched outside.
        Dialog dialog = new Dialog(getActivity(), R.style.bottomDialog);
        //设置dialog布局
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_arear);

        //设置dialog的大小和位置
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.dimAmount = (float) 0.5;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(params);

        // The views are bound against the dialog itself, and this must happen before
        // initWheelViews and setListeners, which use the bound wheels and buttons.
        ButterKnife.bind(this, dialog);

        loadAreaData();
        initWheelViews();
        setListeners();

        return dialog;
    }


    //init wheel view
    private void initWheelViews() {
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), provinces));
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        // Fills the city wheel for the province at the wheel's starting index.
        updateCityWheel();
    }

    /**
     * 加载地区XML数据
     */
    protected void loadAreaData() {

        AssetManager assetManager = getActivity().getAssets();
        InputStream input;
        try {
            // Any asset or parsing error is caught below and only printed, which leaves provinces
            // and cityMap filled only as far as the loop got.
            input = assetManager.open("province_data.xml");
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser parser = spf.newSAXParser();
            ProvinceXmlHandler xmlHandler = new ProvinceXmlHandler();
            parser.parse(input, xmlHandler);
            input.close();
            //获取parse得到的地区数据
            List<Province> provinceList = xmlHandler.getProvinceList();

            //获取第一个省份的城市列表数据
            if (provinceList != null && !provinceList.isEmpty()) {
                List<City> cityList = provinceList.get(0).getCityList();
                if (cityList != null && !cityList.isEmpty()) {
                }
            }

            //所有省份和城市数据
            provinces = new String[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                provinces[i] = provinceList.get(i).getName();
                List<City> cityList = provinceList.get(i).getCityList();
                String[] cities = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    cities[j] = cityList.get(j).getName();
                    cityList.get(j).getZipcode();//放弃zipcode
                }
                cityMap.put(provinceList.get(i).getName(), cities);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void setListeners() {

        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selection is read only when a listener is set; the dialog closes either way.
                if (areaListener != null) {
                    int pCurrent = mViewProvince.getCurrentItem();
                    String pName = provinces[pCurrent];

                    int currentCity = mViewCity.getCurrentItem();
                    // The city index refers to the list that updateCityWheel last loaded for the
                    // selected province.
                    String cName = cityMap.get(pName)[currentCity];
                    // District and zipcode are always passed as null from this dialog.
                    areaListener.onAreaSelected(pName, cName, null, null);
                }
                dismiss();
            }
        });

        mBtnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * 更新城市滚轮界面
     */
    private void updateCityWheel() {
        // Cities are looked up by the name at the province wheel's current index; a province
        // missing from the map gets a single empty entry, so the wheel still has one item.
        String province = provinces[mViewProvince.getCurrentItem()];
        String[] cities = cityMap.get(province);
        if (cities == null) {
            cities = new String[]{""};
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), cities));
        // Resets to the first city, because the previous index may lie beyond the end of the new,
        // shorter list.
        mViewCity.setCurrentItem(0);
    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

        // Only province changes need work here; the city wheel's position is read when confirm is
        // pressed.
        if (wheel == mViewProvince) {
            updateCityWheel();
        } else if (wheel == mViewCity) {
            //无操作
        }
    }


    public interface OnAreaSelectedListener {
        /**
         * Called once on confirm with the province and city names; this dialog passes null for
         * district and zipcode.
         */
        void onAreaSelected(String province, String city, String district, String zipcode);
    }
}
