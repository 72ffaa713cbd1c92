/*
 * Shows a list of AbNormalECGPiece records in a swipe-menu RecyclerView, one row per piece with a
 * rhythm name, a formatted date and a 1-based number. onCreateContentView inflates the row layout,
 * and the view it returns comes back as realContentView to onCompatCreateViewHolder. That method
 * builds a ViewHolder which caches the three text views and forwards row taps to the listener
 * given to the constructor. setPieces replaces the whole list and refreshes every row.
 */
package com.cynenix.micms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynenix.micms.R;
import com.cynenix.micms.greendao.AbNormalECGPiece;
import com.cynenix.micms.utils.DateUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class WarnListAdapter extends SwipeMenuAdapter {

    /**
     * Starts as an empty list; setPieces stores the caller's list object itself, so later edits to
     * that list appear only after another notify call.
     */
    private List<AbNormalECGPiece> pieces;
    private ItemClickListener itemClickListener;
    private Context context;

    public WarnListAdapter(ItemClickListener itemClickListener, Context context) {
        this.itemClickListener = itemClickListener;
        pieces = new ArrayList<>();
        this.context = context;
    }

    public void setPieces(List<AbNormalECGPiece> pieces) {
        // Null is accepted here; getItemCount then reports 0, so no row is bound.
        this.pieces = pieces;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return pieces == null ? 0 : pieces.size();
    }



    public void bindPiece(ViewHolder holder,int position) {
        AbNormalECGPiece piece = pieces.get(position);
        // piece.getCode() is used directly as an index into the abnormal_rhythm_names resource
        // array, so every code must lie within that array's bounds.
        String s = context.getResources().getStringArray(R.array.abnormal_rhythm_names)[piece.getCode()];
        holder.nameView.setText(s);
        holder.dateView.setText(DateUtil.format2(piece.getDate()));
        // Rows are numbered from the adapter position plus one, e.g. position 0 shows "1.", so the
        // numbers follow list order rather than any field of the piece.
        StringBuffer stringBuffer = new StringBuffer().append(position + 1).append(".");
        holder.numberView.setText(stringBuffer.toString());
    }

    @Override
    public View onCreateContentView(ViewGroup viewGroup, int viewType) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_warn, viewGroup,false);
    }

    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new ViewHolder(realContentView, itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCompatCreateViewHolder only ever creates this ViewHolder type.
        bindPiece((ViewHolder) viewHolder,position);
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;//名称
        public TextView numberView;//编号
        public TextView dateView;//日期

        public ViewHolder(View itemView, final ItemClickListener itemClickListener) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.warn_item_name);
            numberView = (TextView) itemView.findViewById(R.id.warn_item_num);
            dateView = (TextView) itemView.findViewById(R.id.warn_item_date);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position is read at click time so it reflects the holder's current
                        // place; RecyclerView can report NO_POSITION (-1) while the adapter is
                        // updating.
                        itemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });

        }
    }

    /**
     * Callback for row taps; the position indexes the list last passed to setPieces.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
