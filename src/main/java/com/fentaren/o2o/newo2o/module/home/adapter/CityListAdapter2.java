/*
 * Adapts a list of City objects for an AdapterView, inflating one item_city_citys row per entry
 * and showing the city's name in it.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.home.model.City;

import java.util.List;

class CityListAdapter2 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<City> cities;

    public CityListAdapter2(Context context, List<City> cities) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.cities = cities;
    }

    @Override
    public int getCount() {
        // The size is read with no null check, so the list given to the constructor must not be
        // null or getCount throws NullPointerException.
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        // Yields the position as the item; the City is reached only inside getView.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, whatever convertView holds.
        View view = inflater.inflate(R.layout.item_city_citys, null);
        TextView tv = (TextView) view.findViewById(R.id.city);
        tv.setText(cities.get(position).getName());
        return view;
    }
}
