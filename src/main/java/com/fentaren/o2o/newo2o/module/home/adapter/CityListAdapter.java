/*
 * Feeds the city picker list. Position 0 is a location row driven by a state saved in shared
 * preferences. Positions 1 and 2 each hold a nested grid of recent or hot cities, and every later
 * position is one city with a letter header shown where its pinyin initial changes. The
 * constructor scans the city list once to fill the activity's shared letterPositions map, which
 * the activity can use to jump to a letter. A tap on any city first stores it through
 * saveRecentCity and then passes its name to selectCity, which either returns it to the calling
 * screen or makes it the app-wide current city.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.db.DbManager;
import com.fentaren.o2o.newo2o.location.LocationManager;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.module.home.activity.CitySelectionActivity;
import com.fentaren.o2o.newo2o.module.home.model.City;
import com.fentaren.o2o.newo2o.utils.PermissionUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 城市列表的适配器
 */
public class CityListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<City> cities;
    private Context context;
    private List<City> hotCities;
    private boolean returnResult;

    /**
     * Indexed like cities; holds the initial only at positions where a new letter section starts,
     * and null everywhere else.
     */
    private String[] sectionTitles;

    /**
     * recentCities and hotCities back the grids in rows 1 and 2; returnResult decides in
     * selectCity whether the pick goes back to the caller or becomes the current city.
     */
    public CityListAdapter(Context context, List<City> cities, List<City> hotCities,
                           List<City> recentCities, boolean returnResult) {
        inflater = LayoutInflater.from(context);
        this.cities = cities;
        this.context = context;
        this.recentCities = recentCities;
        this.hotCities = hotCities;
        this.returnResult = returnResult;

        // 记录每个首字母在列表中第一次出现的位置
        CitySelectionActivity.letterPositions = new HashMap<>();
        sectionTitles = new String[cities.size()];

        // The comparison with the previous entry assumes cities is sorted by initial. For i = 0
        // the previous value is a single space, which getInitial never returns, so the first entry
        // always opens a section; for pinyins anshan, aomen, beijing the map gets A at 0 and B at
        // 2.
        for (int i = 0; i < cities.size(); i++) {
            String currentStr = this.getInitial(cities.get(i).getPinyi());
            String previewStr = (i - 1) >= 0 ? this.getInitial(cities.get((i - 1)).getPinyi()) : " ";
            if (!previewStr.equals(currentStr)) {
                String name = this.getInitial(cities.get(i).getPinyi());
                CitySelectionActivity.letterPositions.put(name, i);
                sectionTitles[i] = name;
            }
        }
        // getView reads the location progress stored under locationProcess in this same
        // preferences file.
        prefs = context.getSharedPreferences("map", Context.MODE_APPEND);
    }

    private List<City> recentCities;
    private final SharedPreferences prefs;

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Four view types: one each for rows 0, 1 and 2, and one shared by every city row, matching
     * getItemViewType.
     */
    @Override
    public int getViewTypeCount() {
        return typeCount;
    }
    final int typeCount = 4;

    @Override
    public int getItemViewType(int position) {
        // Position 5 maps to type 3, so only plain city rows share a recycled layout.
        return position >= 3 ? 3 : position;
    }



    // 1: 定位中, 2: 定位成功, 3: 定位失败
    private int locationState = 3;
    /**
     * Time of the last tap on the location text, ignored taps included, used for the one-second
     * debounce.
     */
    private long lastClickTime;
    /**
     * Holder of the city row being bound; kept as a field rather than a local and overwritten on
     * every bind.
     */
    CityViewHolder holder;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        // Rows 0 to 2 inflate a fresh layout on every call and ignore convertView, so their grids
        // and listeners are rebuilt each time they are drawn; only city rows reuse views.
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            // Reloaded on each bind so a location result saved under locationProcess shows up when
            // the row is redrawn; the default 3 shows the failed state.
            locationState = prefs.getInt("locationProcess", 3);
            view = inflater.inflate(R.layout.item_city_location_frist, null);

            TextView locateHint = view.findViewById(R.id.locateHint);
            final TextView lngCityView = view.findViewById(R.id.lng_city);
            lngCityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps within one second of the previous tap are dropped; because
                    // lastClickTime is updated after every tap, taps 400 ms apart act only on the
                    // first of the burst.
                    if (System.currentTimeMillis() - lastClickTime > 1000) {
                        // From the failed state a tap switches to locating and starts a location
                        // request only when the permission check passes; otherwise the row still
                        // reads 正在定位 until redrawn. In state 1 a tap does nothing.
                        if (locationState == 3) {
                            locationState = 1;
                            lngCityView.setText("正在定位");
                            if (PermissionUtils.locPermissionCheck(context))
                                LocationManager.getInstance().startLocation();
                        } else if (locationState == 2) {
                            // In the located state, the city saved and selected is the name held
                            // in App.locatedCity.
                            saveRecentCity(new City(App.locatedCity));
                            // 点击定位的城市
                            selectCity(App.locatedCity);
                        }
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            });

            // State 1 keeps the hint as inflated; state 3 replaces the hint with a prompt and
            // turns the text into a retry label.
            if (locationState == 1) {
                lngCityView.setText("正在定位");
            } else if (locationState == 2) {
                lngCityView.setVisibility(View.VISIBLE);
                lngCityView.setText(App.locatedCity);
            } else if (locationState == 3) {
                locateHint.setText("未定位到城市,请选择");
                lngCityView.setVisibility(View.VISIBLE);
                lngCityView.setText("重新定位");
            }

        } else if (viewType == 1) {
            view = inflater.inflate(R.layout.item_city_recent, null);
            GridView gridView = view.findViewById(R.id.recent_city);
            // The recent grid gets its own CityAdapter over recentCities; tapping a cell saves
            // that city again and then selects it by name.
            gridView.setAdapter(new CityAdapter(context, recentCities));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    saveRecentCity(recentCities.get(position));
                    selectCity(recentCities.get(position).getName());
                }
            });
            TextView titleTxt = view.findViewById(R.id.recentHint);
            titleTxt.setText("历史访问城市");
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.item_city_recent, null);
            GridView gridView = view.findViewById(R.id.recent_city);
            // Hot cities are drawn by CityListAdapter2, yet a tap takes the same save-then-select
            // path as the recent grid.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    saveRecentCity(hotCities.get(position));
                    selectCity(hotCities.get(position).getName());
                }
            });
            gridView.setAdapter(new CityListAdapter2(context, hotCities));

            TextView titleTxt = view.findViewById(R.id.recentHint);
            titleTxt.setText("国内热门城市");
        } else {
            // Only type 3 rows reach this branch, so a recycled convertView here always carries a
            // CityViewHolder tag.
            if (convertView == null) {
                view = inflater.inflate(R.layout.item_city_result_list, null);
                holder = new CityViewHolder();
                holder.alphaText = view.findViewById(R.id.alpha);
                holder.nameText = view.findViewById(R.id.name);
                view.setTag(holder);
            } else {
                holder = (CityViewHolder) convertView.getTag();
                view = convertView;
            }
            // City rows start at position 3, so a previous entry always exists. The header uses
            // the same previous-entry comparison as the constructor, so it appears at the section
            // starts found there.
            if (position >= 1) {
                holder.nameText.setText(cities.get(position).getName());
                String currentStr = this.getInitial(cities.get(position).getPinyi());
                String previewStr = (position - 1) >= 0 ? this.getInitial(cities.get((position - 1)).getPinyi()) : " ";
                if (!previewStr.equals(currentStr)) {
                    holder.alphaText.setVisibility(View.VISIBLE);
                    holder.alphaText.setText(currentStr);
                } else {
                    holder.alphaText.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }

    /**
     * Caches the letter header and name views of one city row through the view's tag.
     */
    private class CityViewHolder {
        TextView alphaText;
        TextView nameText;
    }

    /**
     * When returning a result, the name goes back in EXTRA_CITY_NAME with RESULT_CANCELED, so the
     * caller must read the extra regardless of result code. Otherwise the name is stored in
     * App.currentCity and a sticky CITY_CHANGE event is posted, which subscribers registering later
     * still receive.
     */
    private void selectCity(String name) {
        if (returnResult) {
            // If context is not a CitySelectionActivity, nothing happens at all in return mode.
            if (context instanceof CitySelectionActivity) {
                CitySelectionActivity activity = (CitySelectionActivity) context;
                Intent returnIntent = new Intent();
                returnIntent.putExtra(CitySelectionActivity.KEY_SELECT_CITY, name);
                activity.setResult(Activity.RESULT_CANCELED, returnIntent);
                activity.finish();
            }
        } else {
            App.currentCity = name;
            EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.CITY_CHANGE.ordinal(), null));
            // The current city and sticky event are set before finishing, and even when context is
            // not a CitySelectionActivity.
            if (context instanceof CitySelectionActivity) {
                CitySelectionActivity activity = (CitySelectionActivity) context;
                activity.finish();
            }
        }
    }

    /**
     * Takes the first character of the trimmed name: an ASCII letter becomes its upper case, so
     * shanghai gives S. Otherwise the untrimmed whole name is compared with 0, 1 and 2 for the
     * three header labels; anything else, including null, blank or " 1", gives #.
     */
    private String getInitial(String name) {
        if (name == null) return "#";
        if (name.trim().length() == 0) return "#";
        String l = name.trim().substring(0, 1);
        char c_tmp = l.charAt(0);
        String regExp = "^[A-Za-z]+$";
        // The pattern is compiled on every call and tests only the single extracted character.
        Pattern pattern = Pattern.compile(regExp);
        Matcher matcher = pattern.matcher(c_tmp + "");
        if (matcher.matches())
            return (c_tmp + "").toUpperCase();
        else if (name.equals("0"))
            return "定位";
        else if (name.equals("1"))
            return "历史";
        else if (name.equals("2"))
            return "热门";
        else return "#";
    }

    /**
     * Reads every stored City, deletes the first row equal to the given city by City.equals, then
     * saves the city with saveOrUpdate, so picking a matching city twice leaves one row rather
     * than two.
     */
    private void saveRecentCity(City city) {
        try {
            List<City> cities = DbManager.getDbUtils().findAll(City.class);

            int location = -1;
            // A null result from findAll is treated as no match, and the city is simply saved.
            if (cities != null) {
                for (int i = 0; i < cities.size(); i++) {
                    if (cities.get(i).equals(city)) {
                        location = i;
                        break;
                    }
                }
            }
            if (location != -1)
                DbManager.getDbUtils().delete(cities.get(location));

            DbManager.getDbUtils().saveOrUpdate(city);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
