/*
 * Lets the user pick a province, then a city, then a district from three side-by-side lists,
 * fetching each level from the server, and hands the three chosen Area objects back as the
 * activity result. The first request fetches provinces, and its response chains a city request for
 * the first province. Row clicks go through requestArea, which sets mReqFlag and mUpId, calls
 * requestData and shows one shared loading dialog. The success listener reads mReqFlag when the
 * response arrives and files the result under that level, so each response lands in the list of
 * whichever level was requested last. A district click ends the screen.
 */
package com.obvevex.jiadian.model.pcenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.home.adapter.CommonAdapter;
import com.obvevex.jiadian.model.home.adapter.ViewHolder;
import com.obvevex.jiadian.model.pcenter.bean.Area;
import com.obvevex.jiadian.model.pcenter.parser.AreaParser;
import com.obvevex.jiadian.net.HttpURL;
import com.obvevex.jiadian.net.RequestManager;
import com.obvevex.jiadian.net.RequestParam;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.obvevex.jiadian.util.view.UILoadingDialog;

import java.util.ArrayList;

public class CityListFragment extends CommonFragment implements AdapterView.OnItemClickListener {

    /**
     * Level codes that onItemClick compares with each clicked Area's getLevel(); a row whose level
     * matches none of them falls to the default branch and does nothing.
     */
    private static final int TYPE_PROVINCE = 1;
    private static final int TYPE_CITY = 2;
    private static final int TYPE_DISTRICT = 3;
    /**
     * Which level the next requestData call fetches, and the parent id it sends as upId for cities
     * and districts; mUpId stays empty for provinces.
     */
    private int mReqFlag = TYPE_PROVINCE;
    private String mUpId = "";
    /**
     * Holds only the raw result of the most recent response; each level's list keeps its own copy.
     */
    private ArrayList<Area> allData = new ArrayList<Area>();
    private ArrayList<Area> provinces = new ArrayList<Area>();
    private ArrayList<Area> cities = new ArrayList<Area>();
    private ArrayList<Area> districts = new ArrayList<Area>();
    /**
     * listView1 shows provinces, listView2 cities and listView3 districts, each bound to the list
     * of the same level below.
     */
    private ListView listView1;
    private ListView listView2;
    private ListView listView3;
    private CommonAdapter<Area> provinceAdapter;
    private CommonAdapter<Area> cityAdapter;
    private CommonAdapter<Area> districtAdapter;
    private UILoadingDialog dialog;
    /**
     * Indexes into provinces and cities, used both for row highlighting and for the result
     * extras. They start at 0 to match the first province, whose cities load automatically.
     */
    private int selectedProvincePosition = 0;
    private int selectedCityPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_citylist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitView(view);
        startReqTask(this);
    }

    private void onInitView(View view) {
        setTitleText(R.string.my_address);
        setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);

        listView1 = (ListView)view.findViewById(R.id.listView1);
        listView2 = (ListView)view.findViewById(R.id.listView2);
        listView3 = (ListView)view.findViewById(R.id.listView3);

        // The adapters are built over the field lists, and the success listener refills those same
        // lists with clear and addAll before calling notifyDataSetChanged.
        provinceAdapter = new CommonAdapter<Area>(getActivity(), provinces, R.layout.item_city_group) {
            @Override
            public void convert(ViewHolder holder, Area item, int position) {
                holder.setText(R.id.child_text, item.getName());
                // Only the row at the saved index gets the highlight; the else branch clears the
                // background so a reused row view does not keep an earlier highlight.
                if (selectedProvincePosition == position) {
                    holder.getConvertView().setBackgroundResource(R.drawable.setting_strip_top_prs);
                } else {
                    holder.getConvertView().setBackgroundResource(0);
                }
            }
        };

        cityAdapter = new CommonAdapter<Area>(getActivity(), cities, R.layout.item_city_group) {
            @Override
            public void convert(ViewHolder holder, Area item, int position) {
                holder.setText(R.id.child_text, item.getName());
                if (selectedCityPosition == position) {
                    holder.getConvertView().setBackgroundResource(R.drawable.setting_strip_top_prs);
                } else {
                    holder.getConvertView().setBackgroundResource(0);
                }
            }
        };

        // District rows use their own layout and are never highlighted, since tapping one finishes
        // the screen.
        districtAdapter = new CommonAdapter<Area>(getActivity(), districts, R.layout.item_city_child) {
            @Override
            public void convert(ViewHolder holder, Area item, int position) {
                holder.setText(R.id.child_text, item.getName());
            }
        };

        listView1.setAdapter(provinceAdapter);
        listView2.setAdapter(cityAdapter);
        listView3.setAdapter(districtAdapter);

        // One listener serves all three lists; onItemClick tells them apart by the clicked item's
        // level, not by which ListView was tapped.
        listView1.setOnItemClickListener(this);
        listView2.setOnItemClickListener(this);
        listView3.setOnItemClickListener(this);
    }

    @Override
    public void requestData() {
        RequestParam param = new RequestParam();
        HttpURL url = new HttpURL();
        switch (mReqFlag) {
            case TYPE_PROVINCE:
                url.setmBaseUrl("http://app.shop.example:8080/province");
                break;
            case TYPE_CITY:
                url.setmBaseUrl("http://app.shop.example:8080/city");
                url.setmGetParamPrefix("upId").setmGetParamValues(mUpId);
                break;
            case TYPE_DISTRICT:
                url.setmBaseUrl("http://app.shop.example:8080/county");
                url.setmGetParamPrefix("upId").setmGetParamValues(mUpId);
                break;
        }
        param.setmParserClassName(AreaParser.class.getName());
        param.setmHttpURL(url);
        // Fresh listeners are made for each request, but they read mReqFlag only when the response
        // arrives, not when the request is sent.
        RequestManager.getRequestData(getActivity(), createReqSuccessListener(),
                createReqErrorListener(), param);
    }

    private Response.Listener<Object> createReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The dialog is dismissed before this check, so it never stays up when a response
                // arrives after the screen is left.
                if (getActivity() == null || isDetached()) {
                    return;
                }
                allData = (ArrayList<Area>)object;
                // A null or empty result keeps whatever the lists already show and skips the NET_SUCCESS
                // message.
                if (allData == null || allData.isEmpty()) {
                    return;
                }
                // For example, after a province tap, requestArea has set mReqFlag to TYPE_CITY, so
                // this response replaces the cities list.
                switch (mReqFlag) {
                    case TYPE_PROVINCE:
                        provinces.clear();
                        provinces.addAll(allData);
                        provinceAdapter.notifyDataSetChanged();
                        // load the cities of the first province right away
                        requestArea(TYPE_CITY, provinces.get(0).getId());
                        break;
                    case TYPE_CITY:
                        cities.clear();
                        cities.addAll(allData);
                        cityAdapter.notifyDataSetChanged();
                        break;
                    case TYPE_DISTRICT:
                        districts.clear();
                        districts.addAll(allData);
                        districtAdapter.notifyDataSetChanged();
                        break;
                }
                mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
            }
        };
    }

    /**
     * Returns a new list of the items whose level equals type; the input list is left unchanged.
     */
    private ArrayList<Area> organizeData(ArrayList<Area> data, int type) {
        ArrayList<Area> result = new ArrayList<Area>();
        for (Area item : data) {
            if (item.getLevel() == type) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Returns a new list of the items whose upId equals the id of upArea, compared with equals.
     */
    private ArrayList<Area> organizeData(ArrayList<Area> data, Area upArea) {
        ArrayList<Area> result = new ArrayList<Area>();
        for (Area item : data) {
            if (item.getUpId().equals(upArea.getId())) {
                result.add(item);
            }
        }
        return result;
    }

    private Response.ErrorListener createReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the lists keep what they showed and the dialog is closed, so the user
                // can tap a row again to retry.
                if (isDetached()) {
                    return;
                }
                mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row's own level picks the branch, so the same code handles all three lists.
        Area area = (Area)parent.getItemAtPosition(position);
        switch (area.getLevel()) {
            case TYPE_PROVINCE:
                // For example, tapping the third province sets this index to 2.
                selectedProvincePosition = position;
                // A new province starts the city choice and the district list again.
                selectedCityPosition = 0;
                // Clearing districts now means districts of the old city cannot be picked while
                // the new cities load.
                districts.clear();
                provinceAdapter.notifyDataSetChanged();
                districtAdapter.notifyDataSetChanged();
                requestArea(TYPE_CITY, provinces.get(position).getId());
                break;
            case TYPE_CITY:
                selectedCityPosition = position;
                cityAdapter.notifyDataSetChanged();
                requestArea(TYPE_DISTRICT, cities.get(position).getId());
                break;
            case TYPE_DISTRICT:
                Intent data = new Intent();
                // Province and city come from the saved selection indexes, and the district comes
                // from the tapped row.
                data.putExtra("province", provinces.get(selectedProvincePosition));
                data.putExtra("city", cities.get(selectedCityPosition));
                data.putExtra("district", districts.get(position));
                getActivity().setResult(getActivity().RESULT_OK, data);
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    private void requestArea(int flag, String upId) {
        // Both fields must be set before requestData runs, because it reads them to build the URL.
        mReqFlag = flag;
        mUpId = upId;
        requestData();
        // One dialog is created lazily and reused for every later request;
        // setCanceledOnTouchOutside(false) keeps a stray tap from hiding it while loading.
        if (dialog == null) {
            dialog = new UILoadingDialog(getActivity());
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
