/*
 * Shows a list of GetCategories items in a RecyclerView, one row per item with the category name
 * and a check icon that appears only when the item reports itself selected. The adapter keeps the
 * caller's list reference and reads it on every bind, so selection changes made in that list show
 * only after the RecyclerView rebinds the affected rows.
 */
package io.galronia.ad.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import io.galronia.ad.R;
import io.galronia.ad.model.GetCategories;

import java.util.ArrayList;

public class CategoriesFilterAdapter extends RecyclerView.Adapter<CategoriesFilterAdapter.DataObjectHolder>{
    private Context mContext;
    private ArrayList<GetCategories> categorieslist;

    public static class DataObjectHolder extends RecyclerView.ViewHolder{
        private TextView tv_categoryname;
        private ImageButton img_checkimg;

        public DataObjectHolder(View itemView) {
            super(itemView);

            tv_categoryname = itemView.findViewById(R.id.tv_categoryname);
            img_checkimg = itemView.findViewById(R.id.img_checkimg);
        }
    }

    /**
     * The list is stored as given, not copied; a null list is allowed and yields zero rows through
     * getItemCount.
     */
    public CategoriesFilterAdapter(Context mContext, ArrayList<GetCategories> categorieslist){
        this.mContext = mContext;
        this.categorieslist = categorieslist;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout because viewType is ignored, and attachToRoot is false so
        // the RecyclerView can add the row itself.
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_alertcountryfilter, parent, false);
        DataObjectHolder rcv = new DataObjectHolder(listItem);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        GetCategories categories = categorieslist.get(position);
        holder.tv_categoryname.setText(categories.getCategory_name());

        // Rows are recycled, so both branches must set the background; without the transparent
        // branch a reused row could keep the check of the item it showed before.
        if(categories.isSelected()){
            holder.img_checkimg.setBackgroundResource(R.drawable.icon_check);
        }else{
            holder.img_checkimg.setBackgroundResource(android.R.color.transparent);
        }
    }

    @Override
    public int getItemCount() {
        return (null == categorieslist) ? 0 : categorieslist.size();
    }
}
