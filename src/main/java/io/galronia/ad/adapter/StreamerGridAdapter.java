/*
 * Binds GetTVStreamList entries into grid cells, picking the cell layout from the stream type
 * given at construction. Each cell shows the name and country in camel case, a free or paid badge
 * only for users that UserSessionManager reports as not logged in, and either the stream icon
 * loaded by Picasso or a coloured avatar with initials. The avatar is the fallback whenever the
 * icon URL is null or empty, or the load fails; Picasso's callback swaps the two views once
 * loading ends.
 */
package io.galronia.ad.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.galronia.ad.R;
import io.galronia.ad.model.ApplicationConstants;
import io.galronia.ad.model.GetTVStreamList;
import io.galronia.ad.services.UserSessionManager;
import io.galronia.ad.utility.Utilities;

import java.util.ArrayList;

public class StreamerGridAdapter extends RecyclerView.Adapter<StreamerGridAdapter.ViewHolder>{

    private Context context;
    private ArrayList<GetTVStreamList> streamerlist;
    private String streamType;
    private UserSessionManager session;

    public StreamerGridAdapter(Context context, String streamType, ArrayList<GetTVStreamList> streamerlist){
        this.context = context;
        this.streamType = streamType;
        this.streamerlist = streamerlist;
        // The session object is created once and queried on every bind, so a login change shows up
        // only as cells are rebound.
        session = new UserSessionManager(context);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView galronia_img, galronia_SubDub;
        private TextView galronia_TitleName, galronia_SubTitleName, galronia_Initials;
        private RelativeLayout Avater;

        public ViewHolder(View itemView) {
            super(itemView);

            Avater = itemView.findViewById(R.id.ll_avater);
            galronia_Initials = itemView.findViewById(R.id.tv_streamerinitials);
            galronia_img = itemView.findViewById(R.id.img_streamerimg);
            galronia_SubDub = itemView.findViewById(R.id.img_streamertvsubdub);
            galronia_TitleName = itemView.findViewById(R.id.tv_streamertvtitle);
            galronia_SubTitleName = itemView.findViewById(R.id.tv_streamertvsubtitle);
        }
    }

    @Override
    public void onBindViewHolder(final StreamerGridAdapter.ViewHolder holder, final int position) {
        holder.galronia_TitleName.setText(Utilities.toCamelCase(streamerlist.get(position).getName()));
        holder.galronia_SubTitleName.setText(Utilities.toCamelCase(streamerlist.get(position).getCountry()));
        holder.galronia_SubTitleName.setAllCaps(true);

        // Logged-in users get no badge; setting the transparent resource clears a badge left on a
        // recycled cell.
        if(!session.isUserLoggedIn()){
            if(streamerlist.get(position).isIsfree()){
                holder.galronia_SubDub.setImageResource(R.drawable.icon_free);
            }else{
                holder.galronia_SubDub.setImageResource(R.drawable.icon_paid);
            }
        }else{
            holder.galronia_SubDub.setImageResource(android.R.color.transparent);
        }

        // The colour code must be a decimal integer string holding a packed ARGB value, e.g.
        // "-16777216" parses to 0xFF000000, opaque black; a null or non-numeric code throws
        // NumberFormatException during binding.
        holder.Avater.setBackgroundColor(Integer.parseInt(streamerlist.get(position).getColourCode()));
        holder.galronia_Initials.setText(streamerlist.get(position).getInitialStream());
        holder.galronia_Initials.setAllCaps(true);

        // The avatar is shown and the image hidden unless a non-empty icon URL is present, so a
        // recycled cell never shows the previous item's picture.
        if(streamerlist.get(position).getStream_icon() != null){
            if(!streamerlist.get(position).getStream_icon().equalsIgnoreCase("")){
                // Until the callback fires, the visibility left from the cell's previous binding
                // stays; onSuccess hides the avatar and stretches the image with FIT_XY, onError
                // brings the avatar back.
                Picasso.with(context).load(streamerlist.get(position).getStream_icon()).into(holder.galronia_img, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.Avater.setVisibility(View.GONE);
                        holder.galronia_img.setVisibility(View.VISIBLE);
                        holder.galronia_img.setScaleType(ImageView.ScaleType.FIT_XY);
                    }

                    @Override
                    public void onError() {
                        holder.Avater.setVisibility(View.VISIBLE);
                        holder.galronia_img.setVisibility(View.GONE);
                    }
                });
            }else{
                holder.Avater.setVisibility(View.VISIBLE);
                holder.galronia_img.setVisibility(View.GONE);
            }
        }else{
            holder.Avater.setVisibility(View.VISIBLE);
            holder.galronia_img.setVisibility(View.GONE);
        }
    }

    @Override
    public StreamerGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        // streamType is compared ignoring case with the two ApplicationConstants codes; viewType
        // is not used, so every holder of one adapter gets the same layout.
        if(streamType.equalsIgnoreCase(ApplicationConstants.LIVETV)){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_row_streamerchannel, parent, false);
        }else if(streamType.equalsIgnoreCase(ApplicationConstants.ONDEMAND)){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_row_streamermovie, parent, false);
        }

        StreamerGridAdapter.ViewHolder viewHolder = new StreamerGridAdapter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return (null == streamerlist) ? 0 : streamerlist.size();
    }
}
