/*
 * Flattens a map of named groups of events into one list of header rows and child rows, and shows
 * them in a RecyclerView with two view types. setEventGroups rebuilds eventList and inserts a
 * synthetic group bean before each non-empty group. getItemViewType reads isGroup() to pick the
 * layout, and onBindViewHolder fills either the header name or the child's icon, name and check
 * state. Tapping a child row passes that bean and its list position to the registered
 * IHealthEventSelectedListener.
 */
package com.calsalio.appliances.healthmap.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.healthmap.R;
import com.calsalio.appliances.healthmap.model.EventListBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HealthEventItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * Holds header and child beans together in display order; the positions reported to the
     * listener index into this list, header rows included.
     */
    private List<EventListBean> eventList = new ArrayList<>();
    /**
     * TYPE_GROUP and TYPE_CHILD are the view-type codes returned by getItemViewType and switched
     * on in onCreateViewHolder.
     */
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_CHILD = 2;
    private Context context;
    private LayoutInflater inflater;
    private IHealthEventSelectedListener listener;
    
    public HealthEventItemAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    
    public List<EventListBean> getEventList() {
        return eventList;
    }
    
    /**
     * Replaces the backing list by reference and does not notify the RecyclerView, so the caller
     * has to trigger a refresh itself.
     */
    public void setEventList(List<EventListBean> eventList) {
        this.eventList = eventList;
    }
    
    class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        LinearLayout container;
        
        public GroupViewHolder(View itemView) {
            super(itemView);
            System.err.println("GroupViewHolder");
            nameView = itemView.findViewById(R.id.tv_group_name);
            container = itemView.findViewById(R.id.ll_group);
            
        }
    }
    
    class ChildViewHolder extends RecyclerView.ViewHolder {
        
        LinearLayout container;
        SimpleDraweeView icon;
        TextView content;
        CheckBox checkBox;
        
        public ChildViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_child_container);
            icon = itemView.findViewById(R.id.iv_event_icon);
            content = itemView.findViewById(R.id.tv_child_content);
            checkBox = itemView.findViewById(R.id.check_select);
        }
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        
        // Any viewType other than TYPE_GROUP gets a child row.
        if (viewType == TYPE_GROUP) {//组
            holder = new GroupViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_group, parent, false));
        } else {//子项
            holder = new ChildViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_child, parent, false));
        }
        return holder;
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final EventListBean bean = eventList.get(position);
        // The view type comes from getItemViewType, so a bean whose isGroup() is true always
        // reaches a GroupViewHolder and the cast matches the holder that was created.
        if (holder.getItemViewType() == TYPE_GROUP) {
            GroupViewHolder gHolder = (GroupViewHolder) holder;
            gHolder.nameView.setText(bean.getEventName());
            gHolder.container.setOnClickListener(v-> onGroupClick(v));
            
        } else {
            ChildViewHolder cHolder = (ChildViewHolder) holder;
            cHolder.icon.setImageURI(Uri.parse(bean.getEventIcon()));
            cHolder.content.setText(bean.getEventName());
            // The check state is set on every bind because a recycled holder still shows the state
            // of the last bean it displayed.
            cHolder.checkBox.setChecked(bean.isSelected());
            // The position is captured when the row is bound and counts header rows, so the first
            // child of the first group is reported as position 1.
            cHolder.container.setOnClickListener(v-> dispatchEventSelected(bean, position, v));
        }
    }
    
    private static void onGroupClick(View v) {
    
    }
    
    /**
     * Does nothing when no listener has been registered.
     */
    private void dispatchEventSelected(EventListBean clickBean, int position, View v) {
        if (listener != null) {
            listener.eventTypeSelected(v, clickBean, position);
        }
    }
    
    @Override
    public int getItemCount() {
        // A null list is treated as zero rows.
        return eventList == null ? 0 : eventList.size();
    }
    
    @Override
    public int getItemViewType(int position) {
        System.err.println("getItemViewType");
        return eventList.get(position).isGroup() ? TYPE_GROUP : TYPE_CHILD;
    }
    
    public void setEventGroups(LinkedHashMap<String, ArrayList<EventListBean>> eventTypes) {
        // Clears the list in place, so the same List object returned by getEventList or passed to
        // setEventList is changed.
        eventList.clear();
        // A LinkedHashMap iterates in insertion order, so the groups appear in the order they were
        // put into the map.
        for (Object key : eventTypes.keySet()) {
            String groupName = key.toString();
            // A header is added only for a group with at least one child, and an empty group adds
            // no rows at all. For example, {"A":[a1,a2], "B":[]} becomes [A header, a1, a2].
            if (eventTypes.get(groupName).size() > 0) {
                eventList.add(new EventListBean(groupName, true));
            }
            
            eventList.addAll(eventTypes.get(groupName));
        }
        // A full refresh is used because both the row count and the row types can change.
        notifyDataSetChanged();
    }
    
    public void setEventSelectedListener(IHealthEventSelectedListener listener) {
        this.listener = listener;
    }
    
    public interface IHealthEventSelectedListener {
        void eventTypeSelected(View v, EventListBean clickBean, int position);
    }
}
