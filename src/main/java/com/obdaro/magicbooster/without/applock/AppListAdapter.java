/*
 * Expandable-list adapter over two lists it does not own: group 0 for all apps and group 1 for the
 * locked ones. Every view is built from the list's current contents when requested, so the owner
 * changes the lists and calls notifyDataSetChanged. Group headers show the selected count and the
 * list size. Rows show icon, label and a switch image that follows each app's selected flag.
 */
package com.obdaro.magicbooster.without.applock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdaro.magicbooster.R;

import java.util.List;

/**
 * Two groups: 0 holds every app (locked ones first, as MbAppLockActivity orders them), 1 the
 * locked apps. Both lists are the activity's own, so its changes show after notifyDataSetChanged.
 */
public class AppListAdapter extends BaseExpandableListAdapter {
    /**
     * Used to inflate the row layouts and to format the count string.
     */
    private Context context;
    private List<AppInfo> apps;
    private List<AppInfo> lockedApps;

    public AppListAdapter(Context context, List<AppInfo> apps, List<AppInfo> lockedApps) {
        this.context = context;
        this.apps = apps;
        this.lockedApps = lockedApps;
    }

    /**
     * Counts entries whose selected flag is set, scanning the whole group on each call. Example: 3
     * selected out of 10 returns 3, shown next to the size, 10, in the header.
     */
    public long countLocked(int groupPosition) {
        long count = 0;
        for (AppInfo app : getGroup(groupPosition)) {
            if (app.selected) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getGroupCount() {
        // The group count is fixed at two even when a list is empty; an empty group just has no
        // children.
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getGroup(groupPosition).size();
    }

    @Override
    public List<AppInfo> getGroup(int groupPosition) {
        // Any position other than 0 maps to the locked list.
        return groupPosition == 0 ? apps : lockedApps;
    }

    @Override
    public AppInfo getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, so they change when a list is reordered; hasStableIds therefore
        // reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflation happens only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_applock_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_group_name))
                .setText(groupPosition == 0 ? R.string.lock_apps : R.string.locked_apps);
        ((TextView) convertView.findViewById(R.id.tv_group_count)).setText(context.getString(R.string.app_selected_count,
                countLocked(groupPosition), getChildrenCount(groupPosition)));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Recycled rows keep the previous app's icon, label and switch, so all three are set below
        // on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_applock_app, parent, false);
        }
        AppInfo app = getChild(groupPosition, childPosition);
        ((ImageView) convertView.findViewById(R.id.iv_app_icon)).setImageDrawable(app.icon);
        ((TextView) convertView.findViewById(R.id.tv_app_label)).setText(app.label);
        ((ImageView) convertView.findViewById(R.id.iv_app_lock))
                .setImageResource(app.selected ? R.drawable.switch_on : R.drawable.switch_off);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows must be selectable, or the list does not deliver child clicks.
        return true;
    }
}
