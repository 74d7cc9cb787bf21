/*
 * Draws a five-item tab bar and reports the chosen tab index to a single observer. Taps on the
 * five group views map to indexes 0 to 4. changeTab first marks only the matching select view as
 * selected, then notifies the observer. setTabChosenObserver runs the same path for a starting
 * index, and picking index 3 also records an analytics event each time.
 */
package com.lanrilix.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvatix.app.baseFragment.MyFragment;
import com.umeng.analytics.MobclickAgent;
import com.lanrilix.res.Res;

public class TabsFragment extends MyFragment {
    public final String TAG = "com.fenvatix.main.TabsFragment";
    /**
     * Receives the index 0 to 4, in the order hall, special goods, category list, favorites, more.
     */
    public interface ITabObserver {
        public void onTabChosen(int index);
    }

    public static TabsFragment newInstance() {
        return new TabsFragment();
    }

    private View rootView;
    private ITabObserver observer;
    /**
     * Stores the observer and applies defIndex at once, which highlights that tab and calls the
     * observer. rootView must already exist, so this has to come after onCreateView.
     */
    public void setTabChosenObserver(ITabObserver observer, int defIndex) {
        this.observer = observer;
        changeTab(defIndex);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onReleaseSource() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(Res.layout.fh20_tabs_fragment,container,false);
        // Listeners are attached right after inflation, so the bar responds as soon as the view is
        // returned.
        initView(rootView);

        return rootView;
    }

    private void initView(View view){

        final View hall = rootView.findViewById(Res.id.fh20_tabs_hall_group);
        final View specialgoods=rootView.findViewById(Res.id.fh20_tabs_specialgoods_group);
        final View catelist = rootView.findViewById(Res.id.fh20_tabs_catelist_group);
        final View favorites = rootView.findViewById(Res.id.fh20_tabs_favorites_group);
        final View more =rootView.findViewById(Res.id.fh20_tabs_more_group);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any view other than the first four falls to the last branch and picks 4.
                int index = 0;
                if(v == hall){
                    index = 0;
                }else if(v==specialgoods){
                    index = 1;
                }else if(v == catelist){
                    index = 2;
                }else if(v == favorites){
                    index = 3;
                }else{
                    index = 4;
                }
                changeTab(index);

            }
        };

        hall.setOnClickListener(click);
        specialgoods.setOnClickListener(click);
        catelist.setOnClickListener(click);
        favorites.setOnClickListener(click);
        more.setOnClickListener(click);

    }

    /**
     * The host can also call this directly. The observer is called even if the index is already
     * selected, and is skipped while none is set.
     */
    public void changeTab(int index){
        setViewState(index);
        if(observer!=null)
            observer.onTabChosen(index);
    }

    private void setViewState(int index){
        // Every select view is cleared first, then at most one is set, so an index outside 0 to 4
        // leaves none selected while changeTab still passes it to the observer.
        final View hall = rootView.findViewById(Res.id.fh20_tabs_hall_select);
        hall.setSelected(false);
        final View specialgoods=rootView.findViewById(Res.id.fh20_tabs_specialgoods_select);
        specialgoods.setSelected(false);
        final View catelist =rootView.findViewById(Res.id.fh20_tabs_catelist_select);
        catelist.setSelected(false);
        final View favorites =rootView.findViewById(Res.id.fh20_tabs_favorites_select);
        favorites.setSelected(false);
        final View more =rootView.findViewById(Res.id.fh20_tabs_more_select);
        more.setSelected(false);
        switch (index){
            case 0:
                hall.setSelected(true);
                break;
            case 1:
                specialgoods.setSelected(true);
                break;
            case 2:
                catelist.setSelected(true);
                break;
            case 3:
                // The event fires on every selection of index 3, including repeats and the
                // starting index.
                MobclickAgent.onEvent(getActivity(), "OPEN_FAV_COUNT");
                favorites.setSelected(true);
                break;
            case 4:
                more.setSelected(true);
                break;
        }
    }
}
