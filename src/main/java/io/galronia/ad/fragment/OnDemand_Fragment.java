/*
 * Shows the on-demand stream catalogue as a grid, with a category filter, a detail sheet per
 * stream and a way to report a broken stream. Streams and categories are cached in the object
 * returned by ConstantData.getInstance(); the grid is drawn from that cache when it is non-empty,
 * otherwise an AsyncTask fetches and normalises the list and then stores it there. getpopulateList
 * narrows the full list by the cached category id into viewlist. The grid adapter and every item
 * dialog index into that same viewlist by position. Network calls go through WebServiceCall on
 * background threads, and results come back to UI methods in onPostExecute.
 */
package io.galronia.ad.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gmail.samehadar.iosdialog.IOSDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.galronia.ad.R;
import io.galronia.ad.adapter.CategoriesFilterAdapter;
import io.galronia.ad.adapter.StreamerGridAdapter;
import io.galronia.ad.model.ApplicationConstants;
import io.galronia.ad.model.GetCategories;
import io.galronia.ad.model.GetTVStreamList;
import io.galronia.ad.model.Params;
import io.galronia.ad.model.UserLoginDetails;
import io.galronia.ad.services.ConstantData;
import io.galronia.ad.services.UserSessionManager;
import io.galronia.ad.services.WebServiceCall;
import io.galronia.ad.uiactivity.CustomeMediaPlayer_Activity;
import io.galronia.ad.utility.RecyclerItemClickListener;
import io.galronia.ad.utility.Utilities;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Fragment with no arguments; all of its state comes from the session, the shared ConstantData
 * cache and web service responses.
 */
public class OnDemand_Fragment extends Fragment {

    //OurViews
    private LinearLayout alert;
    /**
     * The alert panel and its two labels replace the grid whenever viewAlert is called, for
     * offline, empty or error states.
     */
    private TextView alertTitle, alertMsg;

    //Variables Mapping
    private String appUserID, appSubsid, usertype;
    /**
     * Hosting activity, assigned in setDefault before any dialog, task or network check uses it;
     * appUserID, appSubsid and usertype above are filled from the stored login JSON and stay null
     * when the user is logged out or parsing fails.
     */
    private Context context;
    //Initialise our widgets
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * onDemandStream_list holds every fetched or cached stream; viewlist is the filtered subset
     * the grid shows, so a click position always refers to viewlist, not to the full list.
     */
    private ArrayList<GetTVStreamList> onDemandStream_list, viewlist;
    /**
     * Categories shown in the filter sheet; each entry's selected flag marks which filter is
     * active.
     */
    private ArrayList<GetCategories> vodCategories_list;
    /**
     * Shared cache of the stream list, category list and current category filter id, which lets a
     * recreated fragment skip the network.
     */
    private ConstantData constantData;
    //session
    private UserSessionManager session;


    public OnDemand_Fragment() {
    }

    /**
     * Factory with no arguments; the fragment reads everything it needs at view creation.
     */
    public static OnDemand_Fragment newInstance() {
        OnDemand_Fragment fragment = new OnDemand_Fragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * init must run first because setDefault may immediately draw the grid or the alert panel,
     * which need the views it finds; setEventHandler needs the context that setDefault assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_streamertvgridview, container, false);

        init(v);
        setDefault();
        setEventHandler();

        //tool barview set
        setToolBar(v);

        return v;
    }

    /**
     * Looks up the views in the inflated layout that later methods use; it only stores references
     * and does no setup.
     */
    private void init(View v) {
        mSwipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = v.findViewById(R.id.grid_recycler_view);

        alert = v.findViewById(R.id.alertmsg);
        alertTitle = v.findViewById(R.id.tv_alerttitle);
        alertMsg = v.findViewById(R.id.tv_alertmsg);
    }

    /**
     * Builds the session and empty lists, reads the login details, then either draws the grid from
     * the cache or starts a fetch, and finally wires pull-to-refresh.
     */
    private void setDefault() {

        context = getActivity();
        session = new UserSessionManager(context);
        constantData = ConstantData.getInstance();
        onDemandStream_list = new ArrayList<>();
        viewlist = new ArrayList<>();
        vodCategories_list = new ArrayList<>();
        session = new UserSessionManager(context);
        // The stored login info is a JSON array of UserLoginDetails; any parse failure is printed
        // and the three user fields stay null.
        if (session.isUserLoggedIn()) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<List<UserLoginDetails>>() {
                }.getType();
                ArrayList<UserLoginDetails> data = gson.fromJson(session.getUserDetails().get(ApplicationConstants.KEY_LOGIN_INFO), type);
                // If the array has several entries, the last one's values win because each pass
                // overwrites the fields.
                for (UserLoginDetails a : data) {
                    appUserID = a.getAppuserid();
                    appSubsid = a.getAppsubsid();
                    usertype = a.getUsertype();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A null or empty cached list both lead to a network fetch; only a list with at least one
        // item is reused.
        if (constantData.getOnDemand_list() != null) {
            if (constantData.getOnDemand_list().size() > 0) {
                onDemandStream_list = constantData.getOnDemand_list();
                setUpGridView();
            } else {
                getVodStreamsList_APICall();
            }
        } else {
            getVodStreamsList_APICall();
        }

        //SwipeRecycleView(Pull_to_Refresh) Method
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh goes through the same cache check, so it refetches only
                        // when the cache is null or empty.
                        refreshItems();
                    }
                }
        );

    }

    /**
     * Offline shows the offline alert instead of starting the task; online, the task is started
     * and the spinner is stopped at once, since the task shows its own loading dialog.
     */
    private void getVodStreamsList_APICall() {
        if (Utilities.isNetworkAvailable(context)) {
            new get_vod_streams().execute();
            // Runs right after execute returns, before the background work finishes, so the swipe
            // indicator never waits for the response.
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            viewAlert(R.string.txt_offline, R.string.msg_offlinemsg);
        }
    }

    /**
     * Delegates to onItemsLoadComplete, which redraws from the cache or fetches.
     */
    private void refreshItems() {
        onItemsLoadComplete();
    }

    /**
     * With a non-empty cache, this redraws the grid under the current filter without contacting
     * the server.
     */
    private void onItemsLoadComplete() {
        if (constantData.getOnDemand_list() != null) {
            if (constantData.getOnDemand_list().size() > 0) {
                onDemandStream_list = constantData.getOnDemand_list();
                setUpGridView();
            } else {
                getVodStreamsList_APICall();
            }
        } else {
            getVodStreamsList_APICall();
        }

        // Stop refresh animation
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Rebuilds the grid from scratch each time with a new layout manager and adapter over the
     * filtered list; an empty result shows the no-categories alert instead.
     */
    private void setUpGridView() {

        ArrayList<GetTVStreamList> populateList = getpopulateList();
        if (populateList.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            alert.setVisibility(View.GONE);

            mRecyclerView.setHasFixedSize(true);
            int columnsCount;
            // Tab layout gets 4 columns, any other layout 3; for example 10 streams fill 3 rows on
            // a tab layout (4+4+2) and 4 rows otherwise (3+3+3+1).
            if (session.isTabLayout()) {
                columnsCount = 4;
            } else {
                columnsCount = 3;
            }
            GridLayoutManager mLayoutManager = new GridLayoutManager(context, columnsCount);
            mRecyclerView.setLayoutManager(mLayoutManager);
            // The adapter receives viewlist itself, so adapter positions and the indexes used in
            // the item dialogs refer to the same list.
            StreamerGridAdapter adapter = new StreamerGridAdapter(context, ApplicationConstants.ONDEMAND, populateList);
            mRecyclerView.setAdapter(adapter);

        } else {
            // This is reached when a filter matches no stream as well as when the cached list is
            // empty.
            viewAlert(R.string.txt_oops, R.string.msg_nocategories);
        }

    }

    /**
     * Replaces viewlist with a new list and returns it; a null filter id or "0" keeps every
     * stream, and any other id keeps only streams whose category_id equals it.
     */
    private ArrayList<GetTVStreamList> getpopulateList() {
        viewlist = new ArrayList<>();

        if (constantData.getVod_categoryid_filter() != null) {

            // "0" is the value the filter sheet's cancel button stores, so it means no filter.
            if (!constantData.getVod_categoryid_filter().equalsIgnoreCase("0")) {
                for (GetTVStreamList a : onDemandStream_list) {
                    // The stored id is trimmed and compared ignoring case, but the stream's
                    // category_id is not trimmed, so padding on that side prevents a match.
                    if (constantData.getVod_categoryid_filter().trim().equalsIgnoreCase(a.getCategory_id())) {
                        viewlist.add(a);
                    }
                }
            } else {
                for (GetTVStreamList a : onDemandStream_list) {
                    viewlist.add(a);
                }
            }

        } else {
            for (GetTVStreamList b : onDemandStream_list) {
                viewlist.add(b);
            }
        }

        return viewlist;
    }

    /**
     * A tap on any grid cell opens the detail sheet for that viewlist position.
     */
    private void setEventHandler() {
        //event Handler
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                alertDialogBox_PlayGalroNia(position);
            }
        }));

    }

    /**
     * Sets the filter icon and title on the toolbar and makes the left button open the category
     * filter.
     */
    private void setToolBar(View v) {

        ImageButton tool_leftbtn;
        TextView tool_title;

        tool_leftbtn = v.findViewById(R.id.tool_leftbtn);
        tool_title = v.findViewById(R.id.tool_titile);

        //image
        tool_leftbtn.setImageResource(R.drawable.icon_filter);

        //title
        tool_title.setText(getString(R.string.item_2));

        // The filter icon is tinted white through Utilities.colourOverlay.
        int icon_colour = getResources().getColor(R.color.white);
        Utilities.colourOverlay(icon_colour, tool_leftbtn);

        //Events
        tool_leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cached categories with at least one entry open the filter sheet directly;
                // otherwise they are fetched first and the sheet opens from the task's
                // onPostExecute.
                if (constantData.getVodCategories() != null) {

                    if (constantData.getVodCategories().size() > 0) {
                        vodCategories_list = constantData.getVodCategories();
                        alertDialogBox_vodcategoryfilter();
                    } else {
                        getvodcategories_APICall();
                    }
                } else {
                    getvodcategories_APICall();
                }

            }
        });

    }

    /**
     * Offline shows the offline alert in place of the grid instead of fetching.
     */
    private void getvodcategories_APICall() {
        if (Utilities.isNetworkAvailable(context)) {
            new get_vod_categories().execute();
        } else {
            viewAlert(R.string.txt_offline, R.string.msg_offlinemsg);
        }
    }

    /**
     * Bottom sheet for one stream showing its initials avatar or icon, title and country, with
     * watch, report and cancel actions; pos indexes viewlist.
     */
    private void alertDialogBox_PlayGalroNia(final int pos) {
        View dialogview;
        LinearLayout avatar;
        TextView streamerinitals, streamtitle, streamcountry, tv_reportbroken, tv_watchnow, tv_cancel;
        ImageView streamerimg;

        dialogview = getActivity().getLayoutInflater().inflate(R.layout.prompt_bottom_alertbox_movie, null);

        avatar = dialogview.findViewById(R.id.ll_avater);
        streamerinitals = dialogview.findViewById(R.id.tv_streamerinitials);
        streamerimg = dialogview.findViewById(R.id.img_streamerimg);
        streamtitle = dialogview.findViewById(R.id.tv_streamertvtitle);
        streamcountry = dialogview.findViewById(R.id.tv_streamertvcountry);
        tv_reportbroken = dialogview.findViewById(R.id.tv_reportbroken);
        tv_watchnow = dialogview.findViewById(R.id.tv_watchnow);
        tv_cancel = dialogview.findViewById(R.id.cancel);

        // Not cancellable, so only cancel, watch or report closes it; it spans the screen width
        // and sits at the bottom.
        final Dialog mBottomSheetDialog = new Dialog(context, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(dialogview);
        mBottomSheetDialog.setCancelable(false);
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);

        streamerinitals.setText(viewlist.get(pos).getInitialStream());
        // The colour was stored as the decimal string of an opaque ARGB int, so it is usually
        // negative, e.g. argb(255,0,0,0) is stored as "-16777216" and parseInt restores the same
        // int.
        streamerinitals.setBackgroundColor(Integer.parseInt(viewlist.get(pos).getColourCode()));
        streamerinitals.setAllCaps(true);

        // A null or empty icon URL keeps the initials avatar; otherwise Picasso loads the icon and
        // shows it only on success, falling back to the avatar on error.
        if (viewlist.get(pos).getStream_icon() != null) {
            if (!viewlist.get(pos).getStream_icon().equalsIgnoreCase("")) {

                Picasso.with(context).load(viewlist.get(pos).getStream_icon())
                        .into(streamerimg, new Callback() {
                            @Override
                            public void onSuccess() {
                                avatar.setVisibility(View.GONE);
                                streamerimg.setVisibility(View.VISIBLE);
                                streamerimg.setScaleType(ImageView.ScaleType.FIT_XY);

                            }

                            @Override
                            public void onError() {
                                avatar.setVisibility(View.VISIBLE);
                                streamerimg.setVisibility(View.GONE);
                            }
                        });

            } else {
                avatar.setVisibility(View.VISIBLE);
                streamerimg.setVisibility(View.GONE);
            }
        } else {
            avatar.setVisibility(View.VISIBLE);
            streamerimg.setVisibility(View.GONE);
        }

        streamtitle.setText(viewlist.get(pos).getName());
        streamcountry.setText(viewlist.get(pos).getCountry());

        //Event handler
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });
        // Logged-in users see the report button styled as active, but a click listener is attached
        // only when usertype equals ApplicationConstants.Premium, ignoring case; logged-out users
        // get a gray, non-clickable button.
        if (session.isUserLoggedIn()) {
            tv_reportbroken.setBackgroundResource(R.drawable.border_purple);
            tv_reportbroken.setTextColor(getResources().getColor(R.color.colorPrimary));
            if (ApplicationConstants.Premium.equalsIgnoreCase(usertype)) {

                tv_reportbroken.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBottomSheetDialog.dismiss();
                        alert_forReportChannel(pos);
                    }
                });
            }

        } else {
            tv_reportbroken.setBackgroundResource(R.drawable.border_rounded_gray);
            tv_reportbroken.setTextColor(getResources().getColor(R.color.gray));
            tv_reportbroken.setFocusable(false);
            tv_reportbroken.setClickable(false);
        }


        // The sheet closes first, then the network is checked; with no network the offline alert
        // replaces the grid.
        tv_watchnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mBottomSheetDialog.dismiss();
                if (Utilities.isNetworkAvailable(context)) {
                    // If cellular streaming is turned off in the session and the device is on a
                    // cellular connection, only a warning is shown and nothing plays.
                    if (!session.isCellularNetworkOn() && Utilities.isCellularNetworkOn(context)) {
                        Utilities.showFailAlertDialog(context, R.string.txt_warning, R.string.msg_streamingwarning);
                    } else if (session.isUserLoggedIn()) {
                        Intent intent = new Intent(context, CustomeMediaPlayer_Activity.class);
                        intent.putExtra("streamType", ApplicationConstants.ONDEMAND);
                        intent.putExtra("streamerID", viewlist.get(pos).getStream_id().trim());
                        intent.putExtra("extension", viewlist.get(pos).getContainer_extension());
                        startActivity(intent);

                    } else {
                        // Logged-out users can play only streams marked free, after confirming a
                        // warning; other streams show an error alert.
                        if (viewlist.get(pos).isIsfree()) {
                            alert_warningforfree(pos);
                        } else {
                            Utilities.showWarningAlertDialog(context, R.string.txt_alert, R.string.msg_errormsg);
                        }
                    }
                } else {
                    viewAlert(R.string.txt_offline, R.string.msg_offlinemsg);
                }
            }
        });


        mBottomSheetDialog.show();
    }

    /**
     * Bottom sheet listing the categories; picking one marks it as the only selected entry, saves
     * the list and its id as the filter, and redraws the grid, while cancel clears every selection
     * and stores "0".
     */
    private void alertDialogBox_vodcategoryfilter() {
        View dialogview;
        TextView tv_aterttitle, tv_alertmsg, tv_cancel;
        RecyclerView recyclerview_filter;

        dialogview = getActivity().getLayoutInflater().inflate(R.layout.prompt_bottom_alert_categoryfilter, null);

        tv_aterttitle = dialogview.findViewById(R.id.tv_aterttitle);
        tv_alertmsg = dialogview.findViewById(R.id.tv_alertmsg);
        recyclerview_filter = dialogview.findViewById(R.id.recyclerview_seasonslist);
        tv_cancel = dialogview.findViewById(R.id.tv_cancel);

        final Dialog mBottomSheetDialog = new Dialog(context, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(dialogview);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        // The sheet is shown before its texts and list are filled; they are set on the live views
        // right after.
        mBottomSheetDialog.show();

        //assign values
        tv_aterttitle.setText(getString(R.string.txt_selectcategory));
        tv_alertmsg.setText(getString(R.string.msg_filterbycategory));

        recyclerview_filter.setHasFixedSize(true);
        recyclerview_filter.setLayoutManager(new LinearLayoutManager(context));
        CategoriesFilterAdapter adapter = new CategoriesFilterAdapter(context, vodCategories_list);
        recyclerview_filter.setAdapter(adapter);

        //Event handler
        recyclerview_filter.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Exactly one entry ends up selected, the one at the tapped position, so the
                // adapter can highlight it next time.
                for (int i = 0; i < vodCategories_list.size(); i++) {
                    if (i == position) {
                        vodCategories_list.get(i).setSelected(true);
                    } else {
                        vodCategories_list.get(i).setSelected(false);
                    }
                }
                constantData.setVodCategories(vodCategories_list);

                // Saving the filter id in the shared cache makes it persist across fragment
                // recreation, because getpopulateList reads it from there.
                constantData.setVod_categoryid_filter(vodCategories_list.get(position).getCategory_id());

                // Same cache-or-fetch path as at startup, so a fetch started here also applies the
                // new filter when it finishes.
                if (constantData.getOnDemand_list() != null) {
                    if (constantData.getOnDemand_list().size() > 0) {
                        onDemandStream_list = constantData.getOnDemand_list();
                        setUpGridView();
                    } else {
                        getVodStreamsList_APICall();
                    }
                } else {
                    getVodStreamsList_APICall();
                }

                // Stop refresh animation
                mSwipeRefreshLayout.setRefreshing(false);
                mBottomSheetDialog.dismiss();
            }
        }));

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing every selected flag together with the "0" id returns the grid to the
                // full list.
                for (int i = 0; i < vodCategories_list.size(); i++) {
                    vodCategories_list.get(i).setSelected(false);
                }
                constantData.setVodCategories(vodCategories_list);
                constantData.setVod_categoryid_filter("0");

                if (constantData.getOnDemand_list() != null) {
                    if (constantData.getOnDemand_list().size() > 0) {
                        onDemandStream_list = constantData.getOnDemand_list();
                        setUpGridView();
                    } else {
                        getVodStreamsList_APICall();
                    }
                } else {
                    getVodStreamsList_APICall();
                }

                // Stop refresh animation
                mSwipeRefreshLayout.setRefreshing(false);
                mBottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Warning shown to logged-out users before a free stream plays; OK starts the player with the
     * same extras as the logged-in path, and cancel just closes.
     */
    private void alert_warningforfree(final int pos) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.prompt_dialog_info, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        final RelativeLayout colored_circle;
        final TextView dialog_title, dialog_message;
        final ImageView dialog_icon;
        final Button btn_cancel, btn_ok;

        //Match layout widgets
        colored_circle = dialogView.findViewById(R.id.colored_circle);
        dialog_title = dialogView.findViewById(R.id.dialog_title);
        dialog_message = dialogView.findViewById(R.id.dialog_message);
        dialog_icon = dialogView.findViewById(R.id.dialog_icon);
        btn_cancel = dialogView.findViewById(R.id.btn_cancel);
        btn_ok = dialogView.findViewById(R.id.btn_ok);

        colored_circle.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.orange), PorterDuff.Mode.SRC_IN);
        dialog_icon.setImageResource(R.drawable.ic_dialog_warning);
        dialog_title.setText(getResources().getString(R.string.txt_warning));
        dialog_message.setText(getResources().getString(R.string.msg_freewarning));
        btn_cancel.setText(getResources().getString(R.string.btn_cancel));
        btn_ok.setText(getResources().getString(R.string.btn_ok));

        final AlertDialog dialog = dialogBuilder.create();
        // Transparent window background, so only the layout's own drawn shapes are visible around
        // the dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //Event Handler
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The player gets the on-demand type, the trimmed stream id and its container
                // extension from viewlist at the given position.
                Intent intent = new Intent(context, CustomeMediaPlayer_Activity.class);
                intent.putExtra("streamType", ApplicationConstants.ONDEMAND);
                intent.putExtra("streamerID", viewlist.get(pos).getStream_id().trim());
                intent.putExtra("extension", viewlist.get(pos).getContainer_extension());
                startActivity(intent);

            }
        });
        dialog.show();
    }

    /**
     * Confirmation before reporting a stream; only OK sends the report, with the stream id from
     * viewlist at pos.
     */
    private void alert_forReportChannel(final int pos) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.prompt_dialog_info, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        final RelativeLayout colored_circle;
        final TextView dialog_title, dialog_message;
        final ImageView dialog_icon;
        final Button btn_cancel, btn_ok;

        //Match layout widgets
        colored_circle = dialogView.findViewById(R.id.colored_circle);
        dialog_title = dialogView.findViewById(R.id.dialog_title);
        dialog_message = dialogView.findViewById(R.id.dialog_message);
        dialog_icon = dialogView.findViewById(R.id.dialog_icon);
        btn_cancel = dialogView.findViewById(R.id.btn_cancel);
        btn_ok = dialogView.findViewById(R.id.btn_ok);

        colored_circle.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.orange), PorterDuff.Mode.SRC_IN);
        dialog_icon.setImageResource(R.drawable.ic_dialog_warning);
        dialog_title.setText(getResources().getString(R.string.txt_report));
        dialog_message.setText(getResources().getString(R.string.msg_reportmsg));
        btn_cancel.setText(getResources().getString(R.string.btn_cancel));
        btn_ok.setText(getResources().getString(R.string.btn_yesreport));

        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //Event Handler
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                reportChannel(viewlist.get(pos).getStream_id());
            }
        });
        dialog.show();
    }

    /**
     * Hides the grid and shows the alert panel with the given string resources; setUpGridView
     * reverses this when it has items.
     */
    private void viewAlert(int title, int msg) {
        mRecyclerView.setVisibility(View.GONE);
        alert.setVisibility(View.VISIBLE);
        alertTitle.setText(getResources().getString(title));
        alertMsg.setText(getResources().getString(msg));
    }

    /**
     * Moves streams whose id is in freeID to the front, keeping relative order in both groups;
     * e.g. [A,B,C,D] with B and D free becomes [B,D,A,C]. The i-- after each removal keeps the
     * index on the element that shifted into that slot.
     */
    private void getFreeitemsatTop(ArrayList<String> freeID) {

        ArrayList<GetTVStreamList> fullList = new ArrayList<>();

        for (int i = 0; i < onDemandStream_list.size(); i++) {

            GetTVStreamList a = onDemandStream_list.get(i);

            if (freeID.contains(a.getStream_id())) {
                fullList.add(a);
                onDemandStream_list.remove(i);
                i--;
            }

        }

        for (GetTVStreamList b : onDemandStream_list) {
            fullList.add(b);
        }

        // The old list is cleared and a new one is built, so any other holder of the old reference
        // sees it emptied.
        onDemandStream_list.clear();
        onDemandStream_list = new ArrayList<>();
        for (GetTVStreamList c : fullList) {
            onDemandStream_list.add(c);
        }

    }

    /**
     * Sends the stream id, user id and subscription id with an empty remark, in the order the
     * task's doInBackground reads them.
     */
    private void reportChannel(String streamId) {
        if (Utilities.isNetworkAvailable(context)) {
            new reportchannel().execute(streamId, appUserID, appSubsid, "");
        } else {
            viewAlert(R.string.txt_offline, R.string.msg_offlinemsg);
        }
    }


    //>>>>>>>>>>>>>>>>>>>>>>>>> Async Task  <<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    public class get_vod_streams extends AsyncTask<String, Integer, String> {

        /**
         * Blocking loading dialog shown in onPreExecute and dismissed in onPostExecute on both the
         * success and the exception path.
         */
        private IOSDialog pDialog;
        /**
         * Stream ids read from the free-items text; onPostExecute uses them to set each stream's
         * free flag and, for logged-out users, to reorder.
         */
        private ArrayList<String> freeID = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new IOSDialog.Builder(context)
                    .setTitleColorRes(R.color.gray)
                    .setCancelable(false)
                    .setMessageContent("LOADING")
                    .build();
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {

            ArrayList<Params> params = new ArrayList<>();
            // Fetches the stream list with no extra parameters; the session is passed through to
            // WebServiceCall.
            String response = WebServiceCall.Streamer_BaseServiceCall(ApplicationConstants.get_vod_streams, params, session);

            // The free list is a comma-separated text; each piece is trimmed before being added to
            // freeID.
            String free_streams = WebServiceCall.ReadTextFromURLCall(ApplicationConstants.GalroniaIO, ApplicationConstants.freem_txt).trim();
            String[] realFreeItems;

            realFreeItems = free_streams.split(",");

            for (int i = 0; i < realFreeItems.length; i++) {
                freeID.add(realFreeItems[i].trim());
            }

            return response;
        }

        @Override
        protected void onPostExecute(String value) {
            super.onPostExecute(value);

            try {
                // A null, empty or literal "[]" response shows the unknown-error alert, while a
                // parsed list with no items shows the empty-response alert.
                if (value != null && value.length() > 0 && !value.equalsIgnoreCase("[]")) {

                    // json convert to array list
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<GetTVStreamList>>() {
                    }.getType();
                    // Replaces the fragment's full list with the parsed one, so the filtering
                    // below works on fresh data.
                    onDemandStream_list = gson.fromJson(value, type);
                    if (onDemandStream_list.size() > 0) {

                        // Entries without a name, or whose name fails containsNonAlphanumeric, are
                        // dropped before initials are built. The i-- keeps the index on the element
                        // that shifted into the removed slot, so adjacent matches are not skipped.
                        for (int i = 0; i < onDemandStream_list.size(); i++) {
                            String s = onDemandStream_list.get(i).getName();
                            if (s == null || Utilities.containsNonAlphanumeric(s)) {
                                onDemandStream_list.remove(i);
                                i--;
                            }
                        }

                        for (int i = 0; i < onDemandStream_list.size(); i++) {

                            // Splits the name on single spaces: all words but the last form the
                            // title, the first letters of the first two words form the initials,
                            // and the last word becomes the country. For example "Some Movie Title
                            // US" gives title "Some Movie Title", initials "SM", country "US"; a
                            // one-word name gives an empty title and initials and that word as the
                            // country.
                            String tv_name = onDemandStream_list.get(i).getName().trim();
                            String[] newDisplay = tv_name.split(" ");
                            String streamTitle = "";
                            String initials = "";
                            // Empty pieces from double spaces add no initial, and a first letter
                            // that Utilities.containsSpecialChar flags is skipped.
                            for (int j = 0; j < newDisplay.length - 1; j++) {

                                if (j <= 1) {
                                    String a = newDisplay[j];
                                    if (a.length() != 0) {
                                        String mc = String.valueOf(newDisplay[j].charAt(0));
                                        if (!Utilities.containsSpecialChar(mc)) {
                                            initials += newDisplay[j].charAt(0);
                                        }
                                    }
                                }

                                streamTitle += newDisplay[j] + " ";
                            }

                            // Each stream gets a random opaque colour for its initials background,
                            // so colours change on every fetch but stay fixed while the cached
                            // list is reused.
                            Random rnd = new Random();
                            int red = rnd.nextInt(256);
                            int green = rnd.nextInt(256);
                            int blue = rnd.nextInt(256);
                            int colour = Color.argb(255, red, green, blue);

                            // An exact string match between the stream id and a trimmed entry of
                            // freeID marks the stream free.
                            if (freeID.contains(onDemandStream_list.get(i).getStream_id())) {
                                onDemandStream_list.get(i).setIsfree(true);
                            } else {
                                onDemandStream_list.get(i).setIsfree(false);
                            }

                            onDemandStream_list.get(i).setColourCode(String.valueOf(colour));
                            onDemandStream_list.get(i).setName(streamTitle.trim());
                            onDemandStream_list.get(i).setInitialStream(initials);
                            onDemandStream_list.get(i).setCountry(newDisplay[newDisplay.length - 1]);

                        }

                        // Only logged-out users get the free-first order, and that order is what
                        // gets cached.
                        if (!session.isUserLoggedIn()) {
                            getFreeitemsatTop(freeID);
                        }

                        // The cache is filled only after normalisation, so later cache reads get
                        // cleaned names, initials, colours and free flags.
                        constantData.setOnDemand_list(onDemandStream_list);
                        setUpGridView();
                    } else {
                        viewAlert(R.string.txt_oops, R.string.msg_emptyresponce);
                    }

                } else {
                    viewAlert(R.string.txt_unknownerror, R.string.msg_unknownerror);
                }
                pDialog.dismiss();
            } catch (Exception e) {
                pDialog.dismiss();
                e.printStackTrace();
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Posts a broken-stream report; the response is not inspected, and onPostExecute only closes
     * the loading dialog.
     */
    private class reportchannel extends AsyncTask<String, Integer, String> {

        private IOSDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new IOSDialog.Builder(context)
                    .setTitleColorRes(R.color.gray)
                    .setCancelable(false)
                    .setMessageContent("LOADING")
                    .build();
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            List<Params> parameter = new ArrayList<>();
            // Parameter names are paired by position with the arguments passed from reportChannel:
            // stream id, user id, subscription id, remark.
            parameter.add(new Params("streamid", params[0]));
            parameter.add(new Params("appuserid", params[1]));
            parameter.add(new Params("appsubsid", params[2]));
            parameter.add(new Params("userreportremark", params[3]));

            String response = WebServiceCall.APIService(ApplicationConstants.reportchannel, parameter);
            return response;
        }

        @Override
        protected void onPostExecute(String value) {
            super.onPostExecute(value);

            pDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Fetches the VOD categories, resets every selected flag, caches them and opens the filter
     * sheet; empty or failed responses show an alert instead.
     */
    public class get_vod_categories extends AsyncTask<String, Integer, String> {

        private IOSDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new IOSDialog.Builder(context)
                    .setTitleColorRes(R.color.gray)
                    .setCancelable(false)
                    .setMessageContent("LOADING")
                    .build();
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {

            ArrayList<Params> params = new ArrayList<>();
            String response = WebServiceCall.Streamer_BaseServiceCall(ApplicationConstants.get_vod_categories, params, session);
            return response;
        }

        @Override
        protected void onPostExecute(String value) {
            super.onPostExecute(value);

            try {
                // The loading dialog is dismissed before parsing, so it closes even when parsing
                // throws.
                pDialog.dismiss();
                if (value != null && value.length() > 0 && !value.equalsIgnoreCase("[]")) {

                    // json convert to array list
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<GetCategories>>() {
                    }.getType();
                    vodCategories_list = gson.fromJson(value, type);
                    if (vodCategories_list.size() > 0) {

                        // Freshly fetched categories start with none selected, matching the
                        // unfiltered state.
                        for (int i = 0; i < vodCategories_list.size(); i++) {
                            vodCategories_list.get(i).setSelected(false);
                        }
                        constantData.setVodCategories(vodCategories_list);
                        // The filter sheet opens only after a successful, non-empty fetch, using
                        // the list just stored in vodCategories_list.
                        alertDialogBox_vodcategoryfilter();
                    } else {
                        viewAlert(R.string.txt_oops, R.string.msg_emptyresponce);
                    }

                } else {
                    viewAlert(R.string.txt_unknownerror, R.string.msg_unknownerror);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }


}
