/*
 * ViewPager adapter that reports a fixed count of 100 and inflates the duahtml layout for each
 * position. instantiateItem adds the inflated view to the container and returns that same view as
 * the page key. That is why isViewFromObject can compare by identity and destroyItem can cast the
 * key back to a View to remove it.
 */
package com.quanezo.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.quanezo.qurankerim.R;

import java.util.ArrayList;

public class DuaAdapter extends PagerAdapter{

    ArrayList<Integer> dataId;
    ArrayList<Integer> dataTid;
    ArrayList<String> dataTur;
    ArrayList<String> dataAr;
    ArrayList<String> dataUg;
    ArrayList<Integer> dataFont;

    Context context;

    public DuaAdapter(ArrayList<Integer> dataId, ArrayList<Integer> dataTid, ArrayList<String> dataTur, ArrayList<String> dataAr, ArrayList<String> dataUg, ArrayList<Integer> dataFont, Context context) {
        this.dataId = dataId;
        this.dataTid = dataTid;
        this.dataTur = dataTur;
        this.dataAr = dataAr;
        this.dataUg = dataUg;
        this.dataFont = dataFont;
        this.context = context;
    }

    @Override
    public Object instantiateItem( ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the view is added to the container explicitly just below.
        // Passing the container still gives the inflated root the matching layout params.
        final View view = inflater.inflate(R.layout.duahtml, container, false);

        Log.d("ZXC", "instantiateItem: "+position);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 100;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
