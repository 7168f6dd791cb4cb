/*
 * Shows live TV streams in a grid that can be filtered by category, and lets the user play or
 * report a stream from a bottom sheet. The stream list, the category list and the chosen category
 * filter are cached in the ConstantData singleton, so a new fragment instance reuses them without
 * downloading again. When nothing is cached, get_live_streams fetches the streams, cleans and
 * enriches them, caches them and builds the grid. setUpGridView rebuilds viewlist from
 * liveStream_list and the cached filter each time it runs. Every dialog then looks up viewlist by
 * the tapped grid position, so viewlist must stay in step with the adapter's list.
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
 * Every view and network step runs on the main thread except the doInBackground methods of the
 * three AsyncTask inner classes. Those background methods only build request parameters and return
 * responses; all field changes happen in onPostExecute.
 */
public class LiveTV_Fragment extends Fragment {
    private Context context;
    private UserSessionManager session;
    private ConstantData constantData;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Holds the full, unfiltered stream list, taken from the cache or from the last download.
     */
    private ArrayList<GetTVStreamList> liveStream_list;
    /**
     * Holds the categories shown in the filter sheet; their selected flags mark the active filter.
     */
    private ArrayList<GetCategories> liveCategories_list;
    /**
     * Holds the filtered subset that is actually shown in the grid. Its indices match the adapter
     * positions that the click listeners receive.
     */
    private ArrayList<GetTVStreamList> viewlist;
    private LinearLayout alert;
    private TextView alertTitle, alertMsg;
    /**
     * These values are filled from the stored login record in setDefault. They stay null for
     * guests or when that record cannot be parsed. reportChannel sends the first two to the
     * server.
     */
    private String appUserID, appSubsid, usertype;


    public LiveTV_Fragment() {
    }



    public static LiveTV_Fragment newInstance() {
        return new LiveTV_Fragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * init must run before setDefault, because setDefault may already call setUpGridView or
     * viewAlert, and both use the views found in init. setEventHandler must run after setDefault,
     * because it passes the context that setDefault assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_streamertvgridview, container, false);
        init(rootView);
        setDefault();
        setEventHandler();
        setToolBar(rootView);

        return rootView;
    }

    private void init(View view) {

        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = view.findViewById(R.id.grid_recycler_view);
        alert = view.findViewById(R.id.alertmsg);
        alertTitle = view.findViewById(R.id.tv_alerttitle);
        alertMsg = view.findViewById(R.id.tv_alertmsg);
    }


    private void setDefault() {

        // The context is assigned first, because the session manager, the network checks and both
        // adapters are built from it.
        context = getActivity();
        session = new UserSessionManager(context);
        constantData = ConstantData.getInstance();
        liveStream_list = new ArrayList<>();
        viewlist = new ArrayList<>();
        liveCategories_list = new ArrayList<>();
        session = new UserSessionManager(context);

        // The login info is stored as a JSON array of UserLoginDetails. The loop keeps the values
        // of the last element. Any parse failure is caught and printed, which leaves the three ids
        // null.
        if (session.isUserLoggedIn()) {
            try {
                Gson gson = new Gson();
                Type userDetailsTYP = new TypeToken<List<UserLoginDetails>>() {
                }.getType();
                String json = session.getUserDetails().get(ApplicationConstants.KEY_LOGIN_INFO);

                ArrayList<UserLoginDetails> loginDetails = gson.fromJson(json, userDetailsTYP);
                for (UserLoginDetails user : loginDetails) {
                    {
                        appUserID = user.getAppuserid();
                        appSubsid = user.getAppsubsid();
                        usertype = user.getUsertype();

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A non-empty cached list is reused straight away. A null or empty cache triggers the
        // download, whose onPostExecute later builds the grid.
        if (constantData.getLivetv_list() != null) {
            if (constantData.getLivetv_list().size() > 0) {
                liveStream_list = constantData.getLivetv_list();
                setUpGridView();

            } else {
                //API Call
                getLiveStreamsList_APICall();

            }
        } else {
            //API Call
            getLiveStreamsList_APICall();
        }

        // Pull-to-refresh goes through onItemsLoadComplete, which reuses a non-empty cache. It
        // only goes to the network when the cache is null or empty.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshItems();
            }

        });

    }

    /**
     * When the network is available, the task runs asynchronously, so stopping the refresh spinner
     * here happens before the data arrives. The grid is built later in onPostExecute. When
     * offline, the alert panel replaces the grid.
     */
    private void getLiveStreamsList_APICall() {

        if (Utilities.isNetworkAvailable(context)) {
            new get_live_streams().execute();
            mSwipeRefreshLayout.setRefreshing(false);

        } else {
            viewAlert(R.string.txt_offline, R.string.msg_offlinemsg);
        }
    }

    private void refreshItems() {
        onItemsLoadComplete();
    }

    /**
     * Repeats the cache-or-download choice from setDefault, then stops the swipe animation
     * whichever branch was taken.
     */
    private void onItemsLoadComplete() {
        if (constantData.getLivetv_list() != null) {
            if (constantData.getLivetv_list().size() > 0) {
                liveStream_list = constantData.getLivetv_list();
                setUpGridView();

            } else {
                //API Call
                getLiveStreamsList_APICall();

            }
        } else {
            //API Call
            getLiveStreamsList_APICall();
        }

        // Stop refresh animation
        mSwipeRefreshLayout.setRefreshing(false);
    }


    /**
     * When the filtered list is empty, the grid is hidden behind the no-categories message;
     * otherwise it is shown and the alert panel is hidden. Each call creates a new adapter over
     * the fresh list from getpopulateList. The layout uses 3 columns, or 4 when the session
     * reports a tablet layout.
     */
    private void setUpGridView() {

        ArrayList<GetTVStreamList> poplist = getpopulateList();
        if (poplist.size() > 0) {

            mRecyclerView.setVisibility(View.VISIBLE);
            alert.setVisibility(View.GONE);
            mRecyclerView.setHasFixedSize(true);
            int coloum = 3;

            if (session.isTabLayout()) {
                coloum = 4;
            }

            GridLayoutManager mLayoutManager = new GridLayoutManager(context, coloum);
            mRecyclerView.setLayoutManager(mLayoutManager);
            StreamerGridAdapter mAdapter = new StreamerGridAdapter(context, ApplicationConstants.LIVETV, poplist);
            mRecyclerView.setAdapter(mAdapter);

        } else {
            viewAlert(R.string.txt_oops, R.string.msg_nocategories);
        }
    }


    /**
     * A null filter, or a filter equal to "0" (which the cancel button in the filter sheet
     * stores), copies every stream. Any other value keeps only the streams whose category id
     * equals the trimmed filter, ignoring case. For example, a filter of " 12" keeps streams with
     * category id "12". viewlist is replaced by a new list on each call rather than cleared.
     */
    private ArrayList<GetTVStreamList> getpopulateList() {

        viewlist = new ArrayList<>();

        if (constantData.getLive_categoryid_filter() != null) {

            if (!constantData.getLive_categoryid_filter().equalsIgnoreCase("0")) {
                for (GetTVStreamList category_list : liveStream_list) {
                    if (constantData.getLive_categoryid_filter().trim().equalsIgnoreCase(category_list.getCategory_id())) {
                        viewlist.add(category_list);

                    }
                }
            } else {
                for (GetTVStreamList category_list : liveStream_list) {
                    viewlist.add(category_list);
                }
            }
        } else {
            for (GetTVStreamList category_list : liveStream_list) {
                viewlist.add(category_list);
            }
        }
        return viewlist;
    }


    private void setEventHandler() {
        // A tap on any grid cell opens the play sheet for that position in viewlist.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {


                alertDialogBox_PlayGalroNia(position);
            }
        }));

    }

    /**
     * The left toolbar button opens the category filter. It uses the cached categories when there
     * are any; otherwise it fetches them first, and get_live_categories then opens the sheet
     * itself.
     */
    private void setToolBar(View view) {

        ImageButton toolbarBtnLeft = view.findViewById(R.id.tool_leftbtn);
        TextView title = view.findViewById(R.id.tool_titile);
        toolbarBtnLeft.setImageResource(R.drawable.icon_filter);
        title.setText(getString(R.string.item_1));
        Utilities.colourOverlay(getResources().getColor(R.color.white), toolbarBtnLeft);

        toolbarBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (constantData.getLiveCategories() != null) {
                    if (constantData.getLiveCategories().size() > 0) {
                        liveCategories_list = constantData.getLiveCategories();
                        alertDialogBox_livecategoryfilter();

                    } else {
                        getlivecategories_APICall();

                    }
                } else {
                    getlivecategories_APICall();

                }
            }
        });

    }


    private void getlivecategories_APICall() {

        // On success the task caches the categories and opens the filter sheet. When offline, only
        // the alert panel is shown.
        if (Utilities.isNetworkAvailable(context)) {
            new get_live_categories().execute();
        } else {
            viewAlert(R.string.txt_offline, R.string.msg_offlinemsg);
        }

    }


    /************BottomSheet For PlayChannel**************/
    private void alertDialogBox_PlayGalroNia(final int pos) {
        // Builds the bottom sheet for the stream at viewlist position pos. The sheet shows the
        // stream icon, or the initials avatar when no icon loads, together with its title and
        // country, and offers cancel, report and watch-now actions.
        View view = getActivity().getLayoutInflater().inflate(R.layout.prompt_bottom_alertbox_channel, null);

        final LinearLayout avater = view.findViewById(R.id.ll_avater);
        final TextView initials = view.findViewById(R.id.tv_streamerinitials);
        final ImageView streamerimg = view.findViewById(R.id.img_streamerimg);

        TextView streamertvtitle = view.findViewById(R.id.tv_streamertvtitle);
        TextView streamertvcountry = view.findViewById(R.id.tv_streamertvcountry);
        TextView report_btn = view.findViewById(R.id.tv_reportbroken);
        TextView watchnow_btn = view.findViewById(R.id.tv_watchnow);
        TextView cancel_btn = view.findViewById(R.id.cancel);

        final Dialog mBottomSheetDialog = new Dialog(context, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        // The sheet is not cancelable, so back presses and outside touches do not close it; only
        // its own buttons dismiss it.
        mBottomSheetDialog.setCancelable(false);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);

        initials.setText(viewlist.get(pos).getInitialStream());
        // The colour code is the decimal string of an opaque ARGB int made in get_live_streams.
        // parseInt turns it back into the int. The full-alpha value is negative, for example
        // Color.argb(255,0,0,0) is stored as "-16777216", and parseInt accepts the sign.
        initials.setBackgroundColor(Integer.parseInt(viewlist.get(pos).getColourCode()));
        initials.setAllCaps(true);
        // A null or empty icon URL shows the initials avatar directly. Otherwise Picasso loads the
        // icon and switches to the image on success, or back to the avatar on error.
        if (viewlist.get(pos).getStream_icon() != null) {
            if (!viewlist.get(pos).getStream_icon().equalsIgnoreCase("")) {
                Picasso.with(context)
                        .load(viewlist.get(pos).getStream_icon())
                        .into(streamerimg, new Callback() {
                            @Override
                            public void onSuccess() {
                                avater.setVisibility(View.GONE);
                                streamerimg.setVisibility(View.VISIBLE);
                                streamerimg.setScaleType(ImageView.ScaleType.FIT_XY);
                            }

                            @Override
                            public void onError() {

                                avater.setVisibility(View.VISIBLE);
                                streamerimg.setVisibility(View.GONE);

                            }
                        });
            } else {
                avater.setVisibility(View.VISIBLE);
                streamerimg.setVisibility(View.GONE);
            }
        } else {
            avater.setVisibility(View.VISIBLE);
            streamerimg.setVisibility(View.GONE);
        }

        streamertvtitle.setText(viewlist.get(pos).getName());
        streamertvcountry.setText(viewlist.get(pos).getCountry());
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });

        // Logged-in users see the report button styled as active, but it only gets a click
        // listener when the user type equals ApplicationConstants.Premium. Guests get a gray
        // button with focus and clicks turned off.
        if(session.isUserLoggedIn()) {
            report_btn.setBackgroundResource(R.drawable.border_purple);
            report_btn.setTextColor(getResources().getColor(R.color.colorPrimary));

            if (ApplicationConstants.Premium.equalsIgnoreCase(usertype)) {
                report_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mBottomSheetDialog.dismiss();
                        alert_forReportChannel(pos);

                    }
                });
            }
        }else
        {
            report_btn.setBackgroundResource(R.drawable.border_rounded_gray);
            report_btn.setTextColor(getResources().getColor(R.color.gray));
            report_btn.setFocusable(false);
            report_btn.setClickable(false);
        }

        watchnow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is dismissed before the checks. The checks then run in order: first
                // network availability; then a cellular connection while streaming over cellular
                // is turned off in the session, which shows a warning; then login state. Logged-in
                // users go straight to the player with the stream type and the trimmed stream id.
                // Guests can play only streams flagged free, after a confirmation dialog; other
                // streams show an error alert.
                mBottomSheetDialog.dismiss();
                //Check network availability
                if (Utilities.isNetworkAvailable(context)) {
                    //Check Cellular Network ON for Streaming
                    if (!session.isCellularNetworkOn() && Utilities.isCellularNetworkOn(context)) {
                        //Open Alert to allow streaming in cellular Network
                        Utilities.showFailAlertDialog(context, R.string.txt_warning, R.string.msg_streamingwarning);
                    } else {
                        //Check user Logged IN or Not
                        if (session.isUserLoggedIn()) {

                            Intent intent = new Intent(context, CustomeMediaPlayer_Activity.class);
                            intent.putExtra("streamType", ApplicationConstants.LIVETV);
                            intent.putExtra("streamerID", viewlist.get(pos).getStream_id().trim());
                            startActivity(intent);
                        } else {
                            if(viewlist.get(pos).isIsfree())
                            {
                                //Open Alert for free warning
                                alert_warningforfree(pos);
                            }else
                            {
                                Utilities.showWarningAlertDialog(context, R.string.txt_alert, R.string.msg_errormsg);
                            }


                        }
                    }
                } else {
                    viewAlert(R.string.txt_offline, R.string.msg_offlinemsg);
                }

            }
        });


        // The sheet is shown only after all its content and listeners are set.
        mBottomSheetDialog.show();
    }


    /************Bottom Sheet For Filter Categories***************/
    private void alertDialogBox_livecategoryfilter() {
        // Builds the cancelable category filter sheet over liveCategories_list. Picking a row
        // applies that category; the cancel button clears the filter back to all streams.
        View view = getActivity().getLayoutInflater().inflate(R.layout.prompt_bottom_alert_categoryfilter, null);

        TextView aterttitle = view.findViewById(R.id.tv_aterttitle);
        TextView msg = view.findViewById(R.id.tv_alertmsg);
        RecyclerView recycview = view.findViewById(R.id.recyclerview_seasonslist);
        TextView cancel_btn = view.findViewById(R.id.tv_cancel);

        final Dialog mBottomSheetDialog = new Dialog(context, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();
        aterttitle.setText(getString(R.string.txt_selectcountry));
        msg.setText(getString(R.string.msg_filterbycountry));
        recycview.setHasFixedSize(true);
        recycview.setLayoutManager(new LinearLayoutManager(context));
        CategoriesFilterAdapter mAdapter = new CategoriesFilterAdapter(context, liveCategories_list);
        recycview.setAdapter(mAdapter);

        recycview.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // Leaves exactly one category selected, the tapped one, so the adapter can mark it
                // when the sheet opens again.
                for (int i = 0; i < liveCategories_list.size(); i++) {
                    if (i == position)
                        liveCategories_list.get(i).setSelected(true);
                    else
                        liveCategories_list.get(i).setSelected(false);
                }
                // Both the selection flags and the chosen category id go into the singleton.
                // getpopulateList reads that id back, and the filter then survives new fragment
                // instances.
                constantData.setLiveCategories(liveCategories_list);
                constantData.setLive_categoryid_filter(liveCategories_list.get(position).getCategory_id());

                // The grid is rebuilt from the cache with the new filter, or the streams are
                // downloaded when the cache is null or empty; the new filter applies in both
                // cases.
                if (constantData.getLivetv_list() != null) {
                    if (constantData.getLivetv_list().size() > 0) {
                        liveStream_list = constantData.getLivetv_list();
                        setUpGridView();
                    } else {
                        //API Call
                        getLiveStreamsList_APICall();
                    }
                } else {
                    //API Call
                    getLiveStreamsList_APICall();
                }
                mSwipeRefreshLayout.setRefreshing(false);
                mBottomSheetDialog.dismiss();

            }
        }));


        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing every flag and storing "0" makes getpopulateList copy the whole stream
                // list again.
                for (int i = 0; i < liveCategories_list.size(); i++) {
                    liveCategories_list.get(i).setSelected(false);
                }

                constantData.setLiveCategories(liveCategories_list);
                constantData.setLive_categoryid_filter("0");

                if (constantData.getLivetv_list() != null) {
                    if (constantData.getLivetv_list().size() > 0) {
                        liveStream_list = constantData.getLivetv_list();
                        setUpGridView();
                    } else {
                        //API Call
                        getLiveStreamsList_APICall();
                    }
                } else {
                    //API Call
                    getLiveStreamsList_APICall();
                }
                mSwipeRefreshLayout.setRefreshing(false);
                mBottomSheetDialog.dismiss();

            }
        });
    }


    /******************* Material Dialog Alert**********************/
    private void alert_warningforfree(final int pos) {
        // Asks a guest to confirm before playing a free stream. OK opens the player with the same
        // extras as the logged-in path; Cancel only closes the dialog.
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.prompt_dialog_info, null);

        AlertDialog.Builder materialBuilder = new AlertDialog.Builder(context);
        materialBuilder.setView(dialogLayout);
        materialBuilder.setCancelable(false);


        RelativeLayout coloredCircle = dialogLayout.findViewById(R.id.colored_circle);
        TextView title = dialogLayout.findViewById(R.id.dialog_title);
        TextView message = dialogLayout.findViewById(R.id.dialog_message);
        ImageView iconBack = dialogLayout.findViewById(R.id.dialog_icon);
        Button cancel_btn = dialogLayout.findViewById(R.id.btn_cancel);
        Button ok_btn = dialogLayout.findViewById(R.id.btn_ok);

        coloredCircle.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.orange), PorterDuff.Mode.SRC_IN);
        iconBack.setImageResource(R.drawable.ic_dialog_warning);
        title.setText(getResources().getString(R.string.txt_warning));
        message.setText(getResources().getString(R.string.msg_freewarning));
        cancel_btn.setText(getResources().getString(R.string.btn_cancel));
        ok_btn.setText(getResources().getString(R.string.btn_ok));

        final AlertDialog materialAlertDialog = materialBuilder.create();
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        materialAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialAlertDialog.dismiss();

            }
        });

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                materialAlertDialog.dismiss();
                Intent intent = new Intent(context, CustomeMediaPlayer_Activity.class);
                intent.putExtra("streamType", ApplicationConstants.LIVETV);
                intent.putExtra("streamerID", viewlist.get(pos).getStream_id().trim());
                startActivity(intent);


            }
        });
        materialAlertDialog.show();

    }

    private void alert_forReportChannel(final int pos) {
        // Asks for confirmation before reporting the stream at pos. OK sends the untrimmed stream
        // id to reportChannel.
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.prompt_dialog_info, null);

        AlertDialog.Builder materialBuilder = new AlertDialog.Builder(context);
        materialBuilder.setView(dialogLayout);
        materialBuilder.setCancelable(false);


        RelativeLayout coloredCircle = dialogLayout.findViewById(R.id.colored_circle);
        TextView title = dialogLayout.findViewById(R.id.dialog_title);
        TextView message = dialogLayout.findViewById(R.id.dialog_message);
        ImageView iconBack = dialogLayout.findViewById(R.id.dialog_icon);
        Button cancel_btn = dialogLayout.findViewById(R.id.btn_cancel);
        Button ok_btn = dialogLayout.findViewById(R.id.btn_ok);

        coloredCircle.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.orange), PorterDuff.Mode.SRC_IN);
        iconBack.setImageResource(R.drawable.ic_dialog_warning);
        title.setText(getResources().getString(R.string.txt_report));
        message.setText(getResources().getString(R.string.msg_reportmsg));
        cancel_btn.setText(getResources().getString(R.string.btn_cancel));
        ok_btn.setText(getResources().getString(R.string.btn_yesreport));

        final AlertDialog materialAlertDialog = materialBuilder.create();
        materialAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialAlertDialog.dismiss();

            }
        });

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                materialAlertDialog.dismiss();

                reportChannel(viewlist.get(pos).getStream_id());
            }
        });
        materialAlertDialog.show();




    }

    /**
     * Hides the grid and shows the message panel with the given string resources. setUpGridView
     * reverses this once it has a non-empty list to show.
     */
    private void viewAlert(int title, int message) {
        mRecyclerView.setVisibility(View.GONE);
        alert.setVisibility(View.VISIBLE);
        alertTitle.setText(getResources().getString(title));
        alertMsg.setText(getResources().getString(message));

    }

    /**
     * Downloads the live stream list, together with a comma-separated text of free stream ids.
     * onPostExecute filters and reshapes the streams, caches them and builds the grid. freeID is
     * filled on the background thread and read only after that, in onPostExecute.
     */
    private class get_live_streams extends AsyncTask<String, Integer, String> {

        private IOSDialog pDialog;
        private ArrayList<String> freeID = new ArrayList<>();

        protected void onPreExecute() {
            super.onPreExecute();
            // The non-cancelable loading dialog is shown on the main thread and blocks the screen
            // until onPostExecute dismisses it.
            pDialog = new IOSDialog.Builder(context)
                    .setTitleColorRes(R.color.gray)
                    .setCancelable(false)
                    .setMessageContent("LOADING")
                    .build();
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            ArrayList<Params> nameValuePairs = new ArrayList<Params>();
            String response = WebServiceCall.Streamer_BaseServiceCall(ApplicationConstants.get_live_streams, nameValuePairs, session);

            // The ids are split on commas and each one is trimmed, so that contains() matches
            // exact stream ids. For example, "12, 34 ,56" yields "12", "34" and "56". An empty
            // text yields a single empty id.
            String free_streams = WebServiceCall.ReadTextFromURLCall(ApplicationConstants.GalroniaIO, ApplicationConstants.freec_txt).trim();
            String[] idArray = free_streams.split(",");
            for (int i = 0; i < idArray.length; i++) {
                freeID.add(idArray[i].trim());
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // A null, empty or "[]" response shows the unknown-error panel instead of the
                // grid.
                if (result != null && result.length() > 0 && !result.equalsIgnoreCase("[]")) {

                    //Parsing JSon Result

                    Gson gson = new Gson();
                    final Type liveTVSTYP = new TypeToken<List<GetTVStreamList>>() {
                    }.getType();
                    liveStream_list = gson.fromJson(result, liveTVSTYP);


                    if (liveStream_list.size() > 0) {

                        // Drops streams whose name is null or contains characters that
                        // Utilities.containsNonAlphanumeric flags. Stepping i back re-checks the
                        // element that shifts into the removed slot. For example, removing index 2
                        // of 5 moves the old index 3 to index 2.
                        for (int i = 0; i < liveStream_list.size(); i++) {

                            if (liveStream_list.get(i).getName() == null || Utilities.containsNonAlphanumeric(liveStream_list.get(i).getName())) {

                                liveStream_list.remove(i);
                                i--;
                            }
                        }

                        for (int i = 0; i < liveStream_list.size(); i++) {

                            // The last space-separated word becomes the country and the words
                            // before it become the display name. Initials come from the first
                            // letters of the first two words, skipping letters that
                            // containsSpecialChar flags. For example, "Sky News UK" gives the name
                            // "Sky News", the initials "SN" and the country "UK". A single word
                            // "ABC" gives an empty name and empty initials, with "ABC" as the
                            // country. The length check skips the empty tokens that double spaces
                            // produce.
                            String[] names = liveStream_list.get(i).getName().trim().split(" ");
                            String endName = "";
                            String first = "";
                            for (int j = 0; j < names.length - 1; j++) {
                                if (j <= 1) {
                                    if (names[j].length() != 0) {
                                        if (!Utilities.containsSpecialChar(String.valueOf(names[j].charAt(0)))) {
                                            first = first + names[j].charAt(0);
                                        }

                                    }
                                }

                                endName = endName + names[j] + " ";
                            }

                            // Each stream gets a random opaque colour on every download. The
                            // colour is stored as a decimal string, which the play sheet parses
                            // back.
                            Random rnd = new Random();
                            int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));


                            // A stream is free only if its stream id exactly matches one of the
                            // trimmed ids in freeID.
                            if (freeID.contains(liveStream_list.get(i).getStream_id())) {
                                liveStream_list.get(i).setIsfree(true);
                            } else {
                                liveStream_list.get(i).setIsfree(false);
                            }
                            liveStream_list.get(i).setColourCode(String.valueOf(color));
                            liveStream_list.get(i).setName(endName.trim());
                            liveStream_list.get(i).setInitialStream(first);
                            liveStream_list.get(i).setCountry(names[names.length - 1]);


                        }

                        // Guests see the free streams moved to the top; logged-in users keep the
                        // server order.
                        if(!session.isUserLoggedIn())
                        getFreeitemsatTop(freeID);

                        // The list is cached before the grid is built, so later refreshes and
                        // filter changes reuse it without a download.
                        constantData.setLivetv_list(liveStream_list);

                        setUpGridView();

                    } else {
                        viewAlert(R.string.txt_oops, R.string.msg_emptyresponce);

                    }

                } else {
                    viewAlert(R.string.txt_unknownerror, R.string.msg_unknownerror);
                }
                // The loading dialog is dismissed on the success, empty and error paths, and in
                // the catch block when parsing or building the grid throws.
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
     * Downloads the categories, clears every selected flag, caches the list and opens the filter
     * sheet. Here the loading dialog is dismissed before the response is checked.
     */
    private class get_live_categories extends AsyncTask<String, Integer, String> {

        private IOSDialog pDialog;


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
            ArrayList<Params> nameValuePairs = new ArrayList<Params>();
            String response = WebServiceCall.Streamer_BaseServiceCall(ApplicationConstants.get_live_categories, nameValuePairs, session);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                pDialog.dismiss();
                if (result != null && result.length() > 0 && !result.equalsIgnoreCase("[]")) {

                    //Parsing JSon Result

                    Gson gson = new Gson();
                    final Type categoriesTYP = new TypeToken<List<GetCategories>>() {
                    }.getType();
                    liveCategories_list = gson.fromJson(result, categoriesTYP);

                    if (liveCategories_list.size() > 0) {

                        for (int i = 0; i < liveCategories_list.size(); i++) {
                            liveCategories_list.get(i).setSelected(false);

                        }

                        constantData.setLiveCategories(liveCategories_list);

                        alertDialogBox_livecategoryfilter();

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

    /**
     * Moves the streams whose ids are in freeid to the front, keeping the original order within
     * both groups. For example, [A, B(free), C, D(free)] becomes [B, D, A, C]. Stepping i back
     * after each removal keeps the scan from skipping the next element. liveStream_list ends up as
     * a new list holding the same stream objects.
     */
    private void getFreeitemsatTop(ArrayList<String> freeid) {
        ArrayList<GetTVStreamList> updated = new ArrayList<>();

        for (int i = 0; i < liveStream_list.size(); i++) {
            GetTVStreamList gl = liveStream_list.get(i);

            if (freeid.contains(gl.getStream_id())) {
                updated.add(gl);
                liveStream_list.remove(i);
                i--;
            }
        }

        for (GetTVStreamList gl : liveStream_list) {
            updated.add(gl);
        }

        liveStream_list.clear();
        liveStream_list = new ArrayList<GetTVStreamList>();
        for (GetTVStreamList gl : updated) {
            liveStream_list.add(gl);
        }

    }

    /**
     * Passes the stream id, user id, subscription id and an empty remark as positional arguments.
     * reportchannel.doInBackground maps them to request parameters by index, so the order here
     * must match that order.
     */
    private void reportChannel(String channelID) {

        if (Utilities.isNetworkAvailable(context)) {
            new reportchannel().execute(channelID, appUserID, appSubsid, "");
        } else {
            viewAlert(R.string.txt_offline, R.string.msg_offlinemsg);
        }

    }

    /**
     * Sends the report request in the background. onPostExecute only dismisses the loading dialog
     * and does not use the server response.
     */
    private class reportchannel extends AsyncTask<String, Integer, String> {

        private IOSDialog pDialog;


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
            ArrayList<Params> nameValuePairs = new ArrayList<Params>();
            nameValuePairs.add(new Params("streamid", params[0]));
            nameValuePairs.add(new Params("appuserid", params[1]));
            nameValuePairs.add(new Params("appsubsid", params[2]));
            nameValuePairs.add(new Params("userreportremark", params[3]));


            return WebServiceCall.APIService(ApplicationConstants.reportchannel, nameValuePairs);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            pDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

    }

}
