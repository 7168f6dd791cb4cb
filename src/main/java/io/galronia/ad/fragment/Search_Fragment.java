/*
 * Lets the user search the live TV or on-demand stream catalogue by name and start playback or
 * report a stream from the results. Pressing the keyboard's search action calls getlistdata. It
 * reuses a non-empty list cached in the ConstantData singleton, or starts an AsyncTask that
 * downloads the list and a comma-separated set of free stream ids, normalises each entry and
 * stores the result back in the cache. setUpGridView then filters the full list into liveview or
 * ondemandview and shows it in a grid, or shows a message panel instead. Grid taps open a
 * bottom-sheet dialog that indexes the same filtered list by position. streamerType, changed only
 * through setTab, decides which pair of lists every one of these steps reads.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gmail.samehadar.iosdialog.IOSDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import io.galronia.ad.R;
import io.galronia.ad.adapter.StreamerGridAdapter;
import io.galronia.ad.model.ApplicationConstants;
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
 * onClick handles the search icon, the query text, the cancel label and the two tab labels,
 * switching on the clicked view's id.
 */
public class Search_Fragment extends Fragment implements  View.OnClickListener{

    /**
     * Assigned in setDefault from getActivity(), not in init, so nothing in init may use it;
     * dialogs, the grid adapter and the AsyncTasks all build on it.
     */
    private Context context;

    private View rootView;
    private UserSessionManager session;
    private InputMethodManager inputMethodManager;
    private ConstantData constantData;
    /**
     * ll_SearchClick shows the submitted query as plain text and ll_Search holds the edit box; the
     * handlers switch them as a pair, making one VISIBLE and the other GONE. alert is the
     * title/message panel shown in place of the grid.
     */
    private LinearLayout ll_SearchClick,ll_Search,alert;
    private ImageButton img_Search,img_Search1;
    private RecyclerView mRecyclerView;
    private EditText edt_Search;
    private TextView tv_Search,tv_Cancel,tv_Livetv,tv_Ondemand,alertTitle, alertMsg;

    /**
     * Starts on live TV; setTab assigns only LIVETV or ONDEMAND here, and every filter, tap,
     * dialog and fetch branches on this value.
     */
    private String streamerType = ApplicationConstants.LIVETV;
    /**
     * Trimmed text of the last submitted query; clearAll and a tap on the search header reset it
     * to empty.
     */
    private String searchText = "";
    /**
     * Filled from the last entry of the stored login JSON in setDefault, and left null when the
     * user is logged out or parsing fails; appUserID and appSubsid are sent with a report and
     * usertype decides whether the report button gets a listener.
     */
    private String appUserID,appSubsid,usertype;

    /**
     * liveStreamLists holds the full normalised live list, and liveview holds the filtered subset
     * given to the adapter; dialog positions index into liveview, so it must stay the list the
     * grid was built from.
     */
    private ArrayList<GetTVStreamList> liveStreamLists,liveview;
    /**
     * Same roles as the live pair, for on-demand entries; getpopulateList rebuilds both filtered
     * lists on every search.
     */
    private ArrayList<GetTVStreamList> ondemandStreamLists,ondemandview;


    /**
     * No arguments bundle is set; all state is built in onCreateView.
     */
    public static Search_Fragment newInstance() {
        Search_Fragment fragment = new Search_Fragment();
        return fragment;
    }

    public Search_Fragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: init finds the views and shows the prompt panel, and setDefault
        // creates context, session and inputMethodManager. setEventHandler must come last because
        // its listeners capture context and use those objects.
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        init();
        setDefault();
        setEventHandler();

        return rootView;
    }

    //Initialization
    private void init() {
        ll_SearchClick = rootView.findViewById( R.id.ll_searchclick );
        img_Search = rootView.findViewById(R.id.img_search);
        tv_Search = rootView.findViewById( R.id.tv_search );
        ll_Search = rootView.findViewById( R.id.ll_search );
        img_Search1 = rootView.findViewById(R.id.img_search1);
        edt_Search = rootView.findViewById(R.id.edt_search);
        tv_Cancel = rootView.findViewById(R.id.tv_cancel);
        tv_Livetv = rootView.findViewById(R.id.tv_livetv);
        tv_Ondemand = rootView.findViewById(R.id.tv_ondemand);
        // Tints both search icons with the grey colour resource through Utilities.colourOverlay.
        Utilities.colourOverlay(getResources().getColor(R.color.grey),img_Search,img_Search1);

        mRecyclerView = rootView.findViewById(R.id.grid_recycler_view);

        alert = rootView.findViewById(R.id.alertmsg);
        alertTitle = rootView.findViewById(R.id.tv_alerttitle);
        alertMsg = rootView.findViewById(R.id.tv_alertmsg);

        // The first screen shows the "search something" prompt with the grid hidden, since
        // viewAlert hides the RecyclerView.
        viewAlert(R.string.txt_searchsomething,R.string.msg_searchmsg);
    }

    private void setDefault() {

        context = getActivity();
        session = new UserSessionManager(context);

        liveStreamLists = new ArrayList<>();
        liveview = new ArrayList<>();
        ondemandStreamLists = new ArrayList<>();
        ondemandview = new ArrayList<>();

        // The login info is stored as a JSON array string and parsed with Gson into a list. The
        // loop keeps only the last entry's values. A missing or malformed entry throws inside the
        // try and is only printed, leaving the three fields null.
        if (session.isUserLoggedIn()){
            try {
                Gson gson = new Gson();
                Type loginListType = new TypeToken<List<UserLoginDetails>>(){}.getType();
                ArrayList<UserLoginDetails> logininfo = gson.fromJson(session.getUserDetails().get(ApplicationConstants.KEY_LOGIN_INFO), loginListType);
                for (UserLoginDetails userDetails : logininfo) {
                    appUserID = userDetails.getAppuserid();
                    appSubsid = userDetails.getAppsubsid();
                    usertype = userDetails.getUsertype();
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Used to force the soft keyboard open when editing starts and to hide it after a search
        // or tab change.
        inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    private void setEventHandler() {
        img_Search.setOnClickListener(this);
        tv_Search.setOnClickListener(this);
        tv_Cancel.setOnClickListener(this);
        tv_Livetv.setOnClickListener(this);
        tv_Ondemand.setOnClickListener(this);

        // Returns true for every action id, so the editor's default handling never runs. Only
        // IME_ACTION_SEARCH does any work.
        edt_Search.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchText = edt_Search.getText().toString().trim();
                    // The filtered lists are emptied first; getpopulateList later replaces them
                    // with new list objects anyway.
                    liveview.clear();
                    ondemandview.clear();
                    // A blank query keeps the edit box, shows the prompt panel and forces the
                    // keyboard back. A non-blank one hides the keyboard, swaps to the text header
                    // showing the query and loads results.
                    if (!searchText.equalsIgnoreCase("")) {
                        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                        ll_SearchClick.setVisibility(View.VISIBLE);
                        ll_Search.setVisibility(View.GONE);

                      tv_Search.setText(searchText);
                       // Either filters the cached list at once or starts a download that filters
                       // when it finishes; getlistdata is reached only with a non-empty
                       // searchText.
                       getlistdata();

                    } else {
                        viewAlert(R.string.txt_searchsomething,R.string.msg_searchmsg);
                        inputMethodManager.toggleSoftInputFromWindow(tv_Search.getApplicationWindowToken(),
                                inputMethodManager.SHOW_FORCED, 0);
                    }
                }
                return true;
            }
        });

        // The position is read as an index into liveview or ondemandview, chosen by the current
        // streamerType; setTab hides the grid when the type changes, so taps come from the list
        // the adapter was built with.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener()  {
            @Override
            public void onItemClick(View view, int position) {
                if (streamerType.equalsIgnoreCase(ApplicationConstants.LIVETV)){
                    live_alertDialogBox_PlayGalroNia(position);
                }else if(streamerType.equalsIgnoreCase(ApplicationConstants.ONDEMAND)){
                    ondemand_alertDialogBox_PlayGalroNia(position);
                }
            }
        }));

    }

    // set Dynamic GridView
    private void setUpGridView() {
       // Rebuilds liveview/ondemandview and returns the one for the current streamerType, so the
       // adapter and the tap dialogs share a single list object.
       ArrayList<GetTVStreamList> listdata = getpopulateList(searchText);

        // An empty result shows the no-records panel quoting the query, e.g. searchText "abc"
        // gives: We didn't turn up anything for "abc". Try something else.
        if (listdata.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            alert.setVisibility(View.GONE);
            mRecyclerView.setHasFixedSize(true);

            // Three columns normally, four when the session reports a tablet layout.
            int spanCount = 3; // 3 columns

            if (session.isTabLayout()){
                spanCount = 4; // 4 columns
            }
            GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
            mRecyclerView.setLayoutManager(layoutManager);
            // A new adapter is created for each search, bound to the current type and the filtered
            // list.
            StreamerGridAdapter mAdapter = new StreamerGridAdapter(context, streamerType,listdata);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            viewAlertString(R.string.txt_norecords,"We didn't turn up anything for \""+searchText+"\". Try something else.");
        }

    }

    /**
     * Matching uses String.contains, so it is a case-sensitive substring test on the stored name,
     * and entries with a null name are skipped. Because the download step moves the last word of
     * each raw name into the country field, raw "BBC News UK" is stored with name "BBC News": the
     * query "News" matches it, while "UK" and "news" do not. An empty query would match every
     * named entry, because contains("") is true.
     */
    private ArrayList<GetTVStreamList> getpopulateList(String str_search){

        // New lists are allocated on every call rather than cleared, so a list handed to an
        // earlier adapter is not modified.
        liveview = new ArrayList<>();
        ondemandview = new ArrayList<>();

        if (streamerType.equalsIgnoreCase(ApplicationConstants.LIVETV)){
            for (GetTVStreamList livename : liveStreamLists) {
                if (livename.getName() != null) {
                    if (livename.getName().contains(str_search)) {
                        liveview.add(livename);
                    }
                }
            }
            return liveview;
        }else if(streamerType.equalsIgnoreCase(ApplicationConstants.ONDEMAND)){
            for (GetTVStreamList ondemandname : ondemandStreamLists) {
                if (ondemandname.getName() != null) {
                    if (ondemandname.getName().contains(str_search)) {
                        ondemandview.add(ondemandname);
                    }
                }
            }
            return ondemandview;
        }
        else {
            // Fallback when streamerType holds neither constant: the whole live list is returned
            // unfiltered.
            for (GetTVStreamList livename : liveStreamLists) {
                liveview.add(livename);
            }
            return liveview;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the search icon and the query text reopen the edit box. They clear the old
            // query, hide both the grid and the message panel, and force the keyboard open.
            case R.id.img_search:
            case R.id.tv_search:
                ll_SearchClick.setVisibility(View.GONE);
                ll_Search.setVisibility(View.VISIBLE);
                inputMethodManager.toggleSoftInputFromWindow(tv_Search.getApplicationWindowToken(),
                        inputMethodManager.SHOW_FORCED, 0);
                edt_Search.setFocusable(true);
                edt_Search.requestFocus();
                tv_Search.setText("");
                edt_Search.setText("");
                searchText = "";

                mRecyclerView.setVisibility(View.GONE);
                alert.setVisibility(View.GONE);

                break;
            case R.id.tv_cancel:
               // setTab treats "3" as the cancel action: it clears everything and returns to the
               // text header.
               setTab("3");
                break;
            case R.id.tv_livetv:
                setTab(ApplicationConstants.LIVETV);
                break;
            case R.id.tv_ondemand:
                setTab(ApplicationConstants.ONDEMAND);
                break;
        }
    }

    /**
     * Tab names are matched case-insensitively. Switching to either tab calls clearAll first so
     * the previous tab's results and query never show under the new type. It then sets
     * streamerType and styles the chosen label with a purple fill and white text and the other
     * with a transparent background and primary-colour text.
     */
    private void setTab(String type) {
        if(type.equalsIgnoreCase(ApplicationConstants.LIVETV)) {

            clearAll();
            streamerType = ApplicationConstants.LIVETV;
            tv_Livetv.setBackgroundResource(R.drawable.fill_purple_left);
            tv_Livetv.setTextColor(getResources().getColor(R.color.white));
            tv_Ondemand.setBackgroundColor(getResources().getColor(R.color.colorTransperent));
            tv_Ondemand.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        else if(type.equalsIgnoreCase(ApplicationConstants.ONDEMAND)) {

            clearAll();
            streamerType = ApplicationConstants.ONDEMAND;
            tv_Ondemand.setBackgroundResource(R.drawable.fill_purple_right);
            tv_Ondemand.setTextColor(getResources().getColor(R.color.white));
            tv_Livetv.setBackgroundColor(getResources().getColor(R.color.colorTransperent));
            tv_Livetv.setTextColor(getResources().getColor(R.color.colorPrimary));

        }else if(type.equalsIgnoreCase("3")) {
            clearAll();
            ll_SearchClick.setVisibility(View.VISIBLE);
            ll_Search.setVisibility(View.GONE);
        }else if(type.equalsIgnoreCase("4")) {
            ll_SearchClick.setVisibility(View.GONE);
            ll_Search.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the query in both headers, hides the grid and keyboard, then shows the prompt panel;
     * the panel is hidden first and viewAlert makes it visible again with the prompt text.
     */
    private void clearAll() {
        tv_Search.setText("");
        edt_Search.setText("");
        searchText = "";
        mRecyclerView.setVisibility(View.GONE);
        alert.setVisibility(View.GONE);

        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        viewAlert(R.string.txt_searchsomething,R.string.msg_searchmsg);
    }

    // Play live stream channels alert dialog
    private void live_alertDialogBox_PlayGalroNia(final int pos) {

        // Builds the detail sheet for liveview.get(pos). The Dialog is not cancelable, so only the
        // cancel, watch and report buttons dismiss it. The window is stretched to full width and
        // pinned to the bottom of the screen.
        View view = getActivity().getLayoutInflater().inflate(R.layout.prompt_bottom_alertbox_channel, null);

        final LinearLayout avater = view.findViewById(R.id.ll_avater);
        TextView title = view.findViewById(R.id.tv_streamerinitials);
        final ImageView img = view.findViewById(R.id.img_streamerimg);
        TextView streamertitle = view.findViewById(R.id.tv_streamertvtitle);
        TextView streamercountry = view.findViewById(R.id.tv_streamertvcountry);
        TextView reportbroken = view.findViewById(R.id.tv_reportbroken);
        TextView watchnow = view.findViewById(R.id.tv_watchnow);
        TextView cancel = view.findViewById(R.id.cancel);

        final Dialog mBottomSheetDialog = new Dialog(context, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(false);
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);

        title.setText(liveview.get(pos).getInitialStream());
        // The colour code is the decimal string of an ARGB int written during download; for
        // example opaque red, argb(255,255,0,0) = 0xFFFF0000, is stored as "-65536" and parsed
        // back by Integer.parseInt.
        title.setBackgroundColor(Integer.parseInt(liveview.get(pos).getColourCode()));
        title.setAllCaps(true);

        // Picasso loads the icon only for a non-null, non-empty URL. On success the initials
        // avatar is hidden and the image is stretched with FIT_XY. On a load error or a missing
        // URL the initials avatar is shown instead.
        if(liveview.get(pos).getStream_icon() != null) {
            if(!liveview.get(pos).getStream_icon().equalsIgnoreCase("")) {
                Picasso.with(context)
                        .load(liveview.get(pos).getStream_icon()).into(img, new
                        com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                                avater.setVisibility(View.GONE);
                                img.setVisibility(View.VISIBLE);
                                img.setScaleType(ImageView.ScaleType.FIT_XY);
                            }

                            @Override
                            public void onError() {
                                avater.setVisibility(View.VISIBLE);
                                img.setVisibility(View.GONE);
                            }
                        });
            }else {
                avater.setVisibility(View.VISIBLE);
                img.setVisibility(View.GONE);
            }
        }else {
            avater.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);
        }


        streamertitle.setText(liveview.get(pos).getName());
        streamercountry.setText(liveview.get(pos).getCountry());

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });

        // Logged-in users see the purple report style, but the click listener is attached only
        // when usertype equals ApplicationConstants.Premium ignoring case, so other logged-in
        // users get a styled button that does nothing. Logged-out users get a grey button marked
        // not clickable.
        if(session.isUserLoggedIn()) {
            reportbroken.setBackgroundResource(R.drawable.border_purple);
            reportbroken.setTextColor(getResources().getColor(R.color.colorPrimary));

            if(ApplicationConstants.Premium.equalsIgnoreCase(usertype)) {
                reportbroken.setOnClickListener(new View.OnClickListener() {
                   public void onClick(View v) {
                        mBottomSheetDialog.dismiss();
                        alert_forReportChannel(pos);
                    }
                });
            }
        }else {
            reportbroken.setBackgroundResource(R.drawable.border_rounded_gray);
            reportbroken.setTextColor(getResources().getColor(R.color.gray));
            reportbroken.setFocusable(false);
            reportbroken.setClickable(false);
        }
        // The sheet closes first. With no network the offline panel replaces the grid. Otherwise
        // playback goes ahead if the session's cellular setting is on or the device is not on
        // cellular, and the streaming warning is shown if not. A logged-in user goes straight to
        // the player with the type and trimmed stream id. A logged-out user gets a confirmation
        // for free items and an error alert for the rest.
        watchnow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                if(Utilities.isNetworkAvailable(context)) {
                    if(session.isCellularNetworkOn() || !Utilities.isCellularNetworkOn(context)){
                        if (session.isUserLoggedIn()) {
                            Intent intent = new Intent(context, CustomeMediaPlayer_Activity.class);
                            intent.putExtra("streamType", ApplicationConstants.LIVETV);
                            intent.putExtra("streamerID", liveview.get(pos).getStream_id().trim());
                            startActivity(intent);
                        } else {
                            if (liveview.get(pos).isIsfree()) {
                                alert_warningforfree(pos);
                            } else {
                                Utilities.showWarningAlertDialog(context, R.string.txt_alert, R.string.msg_errormsg);
                            }
                        }
                    } else {
                        Utilities.showFailAlertDialog(context, R.string.txt_warning, R.string.msg_streamingwarning);
                    }
                }
                else {
                    // viewAlert hides the grid, so the results stay hidden until the next search.
                    viewAlert(R.string.txt_offline,R.string.msg_offlinemsg);
                }
            }
        });
        mBottomSheetDialog.show();
    }

    // Play on demand stream movies alert dialog
    private void ondemand_alertDialogBox_PlayGalroNia(final int pos) {

        // Same flow as the live sheet, but it uses the movie layout, reads from ondemandview, and
        // its player intent also carries the container extension.
        View view = getActivity().getLayoutInflater().inflate(R.layout.prompt_bottom_alertbox_movie, null);

        final LinearLayout avater = view.findViewById(R.id.ll_avater);
        TextView title = view.findViewById(R.id.tv_streamerinitials);
        final ImageView img = view.findViewById(R.id.img_streamerimg);
        TextView streamertitle = view.findViewById(R.id.tv_streamertvtitle);
        TextView streamercountry = view.findViewById(R.id.tv_streamertvcountry);
        TextView reportbroken = view.findViewById(R.id.tv_reportbroken);
        TextView watchnow = view.findViewById(R.id.tv_watchnow);
        TextView cancel = view.findViewById(R.id.cancel);

        final Dialog mBottomSheetDialog = new Dialog(context, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(false);
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);

        title.setText(ondemandview.get(pos).getInitialStream());
        // Same decimal ARGB string as the live entries, written by get_vod_streams.
        title.setBackgroundColor(Integer.parseInt(ondemandview.get(pos).getColourCode()));
        title.setAllCaps(true);

        if(ondemandview.get(pos).getStream_icon() != null) {
            if(!ondemandview.get(pos).getStream_icon().equalsIgnoreCase("")) {
                Picasso.with(context)
                        .load(ondemandview.get(pos).getStream_icon()).into(img, new
                        com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                avater.setVisibility(View.GONE);
                                img.setVisibility(View.VISIBLE);
                                img.setScaleType(ImageView.ScaleType.FIT_XY);
                            }

                            @Override
                            public void onError() {
                                avater.setVisibility(View.VISIBLE);
                                img.setVisibility(View.GONE);
                            }
                        });
            }else {
                avater.setVisibility(View.VISIBLE);
                img.setVisibility(View.GONE);
            }
        }else {
            avater.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);
        }

        streamertitle.setText(ondemandview.get(pos).getName());
        streamercountry.setText(ondemandview.get(pos).getCountry());

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });

        // Same rules as the live report button: styled for any logged-in user, and only premium
        // users get a listener.
        if(session.isUserLoggedIn()) {
            reportbroken.setBackgroundResource(R.drawable.border_purple);
            reportbroken.setTextColor(getResources().getColor(R.color.colorPrimary));
            if(ApplicationConstants.Premium.equalsIgnoreCase(usertype)) {
                reportbroken.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mBottomSheetDialog.dismiss();
                        alert_forReportChannel(pos);
                    }
                });
            }
        }else {
            reportbroken.setBackgroundResource(R.drawable.border_rounded_gray);
            reportbroken.setTextColor(getResources().getColor(R.color.gray));
            reportbroken.setFocusable(false);
            reportbroken.setClickable(false);
        }
        watchnow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                if(Utilities.isNetworkAvailable(context)) {
                    if(session.isCellularNetworkOn() || !Utilities.isCellularNetworkOn(context)){
                        if (session.isUserLoggedIn()) {
                            Intent intent = new Intent(context, CustomeMediaPlayer_Activity.class);
                            intent.putExtra("streamType", ApplicationConstants.ONDEMAND);
                            intent.putExtra("streamerID", ondemandview.get(pos).getStream_id().trim());
                            // Only on-demand playback passes the container extension to the
                            // player.
                            intent.putExtra("extension", ondemandview.get(pos).getContainer_extension());
                            startActivity(intent);
                        } else {
                            if (ondemandview.get(pos).isIsfree()) {
                                alert_warningforfree(pos);
                            } else {
                                Utilities.showWarningAlertDialog(context, R.string.txt_alert, R.string.msg_errormsg);
                            }
                        }
                    } else {
                        Utilities.showFailAlertDialog(context, R.string.txt_warning, R.string.msg_streamingwarning);
                    }
                }
                else {
                    viewAlert(R.string.txt_offline,R.string.msg_offlinemsg);
                }

            }
        });
        mBottomSheetDialog.show();
    }
    // set Alert title and error message
    private void viewAlert(int title, int msg) {
        mRecyclerView.setVisibility(View.GONE);
        alert.setVisibility(View.VISIBLE);
        alertTitle.setText(getResources().getString(title));
        alertMsg.setText(getResources().getString(msg));

    }

    // set Alert title and error message
    private void viewAlertString(int title, String msg) {
        mRecyclerView.setVisibility(View.GONE);
        alert.setVisibility(View.VISIBLE);
        alertTitle.setText(getResources().getString(title));
        alertMsg.setText(msg);

    }

    //free stream alert box
    private void alert_warningforfree(final int pos) {

        LayoutInflater inflater = LayoutInflater.from(context);
        final View promptView = inflater.inflate(R.layout.prompt_dialog_info, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setCancelable(false);

        RelativeLayout colorCircle = promptView.findViewById(R.id.colored_circle);
        TextView title = promptView.findViewById(R.id.dialog_title);
        TextView message = promptView.findViewById(R.id.dialog_message);
        ImageView icon = promptView.findViewById(R.id.dialog_icon);
        Button cancel = promptView.findViewById(R.id.btn_cancel);
        Button ok = promptView.findViewById(R.id.btn_ok);
        // SRC_IN recolours the circle background shape orange while keeping its outline.
        colorCircle.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.orange), PorterDuff.Mode.SRC_IN);
        icon.setImageResource(R.drawable.ic_dialog_warning);
        title.setText(getResources().getString(R.string.txt_warning));
        message.setText(getResources().getString(R.string.msg_freewarning));
        cancel.setText(getResources().getString(R.string.btn_cancel));
        ok.setText(getResources().getString(R.string.btn_ok));

        final AlertDialog alert = alertDialogBuilder.create();
        // A transparent window background lets the custom layout's own shape and corners show
        // instead of the default dialog frame.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alert.dismiss();
                if (streamerType.equalsIgnoreCase(ApplicationConstants.LIVETV)) {
                    Intent intent = new Intent(context, CustomeMediaPlayer_Activity.class);
                    intent.putExtra("streamType", ApplicationConstants.LIVETV);
                    intent.putExtra("streamerID", liveview.get(pos).getStream_id().trim());
                    startActivity(intent);

                } else if (streamerType.equalsIgnoreCase(ApplicationConstants.ONDEMAND)) {
                    Intent intent = new Intent(context, CustomeMediaPlayer_Activity.class);
                    intent.putExtra("streamType", ApplicationConstants.ONDEMAND);
                    intent.putExtra("streamerID", ondemandview.get(pos).getStream_id().trim());
                    intent.putExtra("extension", ondemandview.get(pos).getContainer_extension());
                    startActivity(intent);
                }
            }
        });

        alert.show();

    }

    //report alert box
    private void alert_forReportChannel(final int pos) {

        LayoutInflater inflater = LayoutInflater.from(context);
        final View promptView = inflater.inflate(R.layout.prompt_dialog_info, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setCancelable(false);

        RelativeLayout colorCircle = promptView.findViewById(R.id.colored_circle);
        TextView title = promptView.findViewById(R.id.dialog_title);
        TextView message = promptView.findViewById(R.id.dialog_message);
        ImageView icon = promptView.findViewById(R.id.dialog_icon);
        Button cancel = promptView.findViewById(R.id.btn_cancel);
        Button ok = promptView.findViewById(R.id.btn_ok);

        colorCircle.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.orange), PorterDuff.Mode.SRC_IN);
        icon.setImageResource(R.drawable.ic_dialog_warning);
        title.setText(getResources().getString(R.string.txt_report));
        message.setText(getResources().getString(R.string.msg_reportmsg));
        cancel.setText(getResources().getString(R.string.btn_cancel));
        ok.setText(getResources().getString(R.string.btn_yesreport));

        final AlertDialog alert = alertDialogBuilder.create();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alert.dismiss();
                if (streamerType.equalsIgnoreCase(ApplicationConstants.LIVETV)) {
                    reportChannel(liveview.get(pos).getStream_id());

                } else if (streamerType.equalsIgnoreCase(ApplicationConstants.ONDEMAND)) {
                    reportChannel(ondemandview.get(pos).getStream_id());
                }
            }
        });

        alert.show();
    }

    // check data empty or store
    private void getlistdata() {
        // The ConstantData singleton holds each fetched list across searches. A non-empty cached
        // list is filtered at once. A null or empty one starts a download, so the normalisation
        // and free-item ordering done at download run once per cached list.
        constantData = ConstantData.getInstance();

        if (streamerType.equalsIgnoreCase(ApplicationConstants.LIVETV)){
            if(constantData.getLivetv_list() != null){
                if(constantData.getLivetv_list().size() > 0){
                    liveStreamLists = constantData.getLivetv_list();
                    setUpGridView();
                }else {
                    live_APICall();
                }
            }else {
                live_APICall();
            }

        }else if(streamerType.equalsIgnoreCase(ApplicationConstants.ONDEMAND)){
            if(constantData.getOnDemand_list() != null){
                if(constantData.getOnDemand_list().size() > 0){
                    ondemandStreamLists = constantData.getOnDemand_list();
                    setUpGridView();
                }else {
                    ondemand_APICall();
                }
            }else {
                ondemand_APICall();
            }
        }

    }

    // get live tv stream channel response in background.
    private void live_APICall() {
        if(Utilities.isNetworkAvailable(context)) {
            get_live_streams stream = new get_live_streams();
            stream.execute();
        }else {
            viewAlert(R.string.txt_offline,R.string.msg_offlinemsg);
        }
    }

    // set free items 1st postion of live tv streams.
    private void getFreeitemsatTopchannels(ArrayList<String> freeIDs) {

        ArrayList<GetTVStreamList> tempChannelDetails = new ArrayList<>();


        for (int i = 0; i<liveStreamLists.size();i++){
            GetTVStreamList temp = liveStreamLists.get(i);
            if (freeIDs.contains(temp.getStream_id())){
                tempChannelDetails.add(temp);
                liveStreamLists.remove(i);
                i--;

            }
        }

        for (GetTVStreamList temp:liveStreamLists) {
            tempChannelDetails.add(temp);
        }

        // clear() empties the list object the field held before the field is pointed at a fresh
        // list filled from the reordered temporary.
        liveStreamLists.clear();
        liveStreamLists = new ArrayList<>();

        for (GetTVStreamList temp:tempChannelDetails) {
            liveStreamLists.add(temp);
        }

    }

    // get on demand stream channel response in background.
    private void ondemand_APICall() {
        if(Utilities.isNetworkAvailable(context)) {
            get_vod_streams stream = new get_vod_streams();
            stream.execute();
        }else {
            viewAlert(R.string.txt_offline,R.string.msg_offlinemsg);
        }
    }

    // set free items 1st postion of on demand streams.
    private void getFreeitemsatTopmovies(ArrayList<String> freeIDs) {

        ArrayList<GetTVStreamList> tempChannelDetails = new ArrayList<>();


        for (int i = 0; i<ondemandStreamLists.size();i++){
            GetTVStreamList temp = ondemandStreamLists.get(i);
            if (freeIDs.contains(temp.getStream_id())){
                tempChannelDetails.add(temp);
                ondemandStreamLists.remove(i);
                i--;

            }
        }

        for (GetTVStreamList temp:ondemandStreamLists) {
            tempChannelDetails.add(temp);
        }

        ondemandStreamLists.clear();
        ondemandStreamLists = new ArrayList<>();

        for (GetTVStreamList temp:tempChannelDetails) {
            ondemandStreamLists.add(temp);
        }

    }

    // api call for reportchannel.
    private void reportChannel(String channelID) {
        if (Utilities.isNetworkAvailable(context)){
            reportchannel channel = new reportchannel();
            channel.execute(channelID,appUserID,appSubsid,"");
        }else {
            viewAlert(R.string.txt_offline,R.string.msg_offlinemsg);
        }
    }

    //Report Channel click
    private class reportchannel extends AsyncTask<String, Integer, String>
    {
        private IOSDialog pDialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The loading dialog is built on the UI thread before the background work starts and
            // cannot be cancelled by the user; onPostExecute dismisses it.
            pDialog = new IOSDialog.Builder(context)
                    .setTitleColorRes(R.color.gray)
                    .setCancelable(false)
                    .setMessageContent("LOADING")
                    .build();

            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            List<Params> param = new ArrayList<Params>();
            param.add(new Params("streamid", params[0]));
            param.add(new Params("appuserid", params[1]));
            param.add(new Params("appsubsid", params[2]));
            param.add(new Params("userreportremark", params[3]));

            // Runs off the UI thread; the returned string only serves to trigger onPostExecute.
            return WebServiceCall.APIService(ApplicationConstants.reportchannel,param);
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            pDialog.dismiss();

        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            super.onProgressUpdate(values);
        }
    }

    // asyncTask for background live channel response.
    public class get_live_streams extends AsyncTask<String, Integer, String>
    {
        private IOSDialog pDialog;
        /**
         * Filled in doInBackground and read in onPostExecute; AsyncTask runs these in that order,
         * so the ids are complete when the list is processed.
         */
        private ArrayList<String> freeID = new ArrayList<>();

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pDialog = new IOSDialog.Builder(context)
                    .setTitleColorRes(R.color.gray)
                    .setCancelable(false)
                    .setMessageContent("LOADING")
                    .build();

            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            ArrayList<Params> param = new ArrayList<>();
            String response = WebServiceCall.Streamer_BaseServiceCall(ApplicationConstants.get_live_streams,param,session);
            // The free ids arrive as one comma-separated text; each piece is trimmed, e.g. " 12,
            // 34 ,56 " gives 12, 34 and 56.
            String free_streams = WebServiceCall.ReadTextFromURLCall(ApplicationConstants.GalroniaIO,ApplicationConstants.freec_txt);
            free_streams = free_streams.trim();
            String[] idArray = free_streams.split(",");
            for (int k = 0;k<idArray.length;k++){
                freeID.add(idArray[k].trim());
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                // A null, empty or exactly "[]" reply shows the unknown-error panel. Any other
                // reply that parses to an empty list shows the empty-response panel instead.
                if (result != null && result.length() > 0 && !result.equalsIgnoreCase("[]")) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<GetTVStreamList>>(){}.getType();
                    liveStreamLists = gson.fromJson(result, listType);
                    if(liveStreamLists.size() > 0) {
                        // Entries without a name, or whose trimmed name fails the alphanumeric
                        // check, are dropped, with i stepped back after each removal so the next
                        // entry is not skipped.
                        for (int i = 0; i < liveStreamLists.size(); i++){
                            if (liveStreamLists.get(i).getName() == null || Utilities.containsNonAlphanumeric(liveStreamLists.get(i).getName().trim())){
                                liveStreamLists.remove(i);
                                i--;
                            }
                        }

                        // Each name is split on single spaces; the last token becomes the country
                        // and the rest, rejoined, becomes the name. Initials come from the first
                        // letters of at most the first two tokens, skipping empty tokens and
                        // special characters. E.g. "BBC News UK" gives name "BBC News", initials
                        // "BN" and country "UK". A one-word name like "CNN" gives an empty name
                        // and initials and the country "CNN".
                        for (int i = 0; i<liveStreamLists.size();i++) {

                            String name = liveStreamLists.get(i).getName().trim();
                            String[] names = name.split(" ");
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
                                endName = endName + names[j]+" ";
                            }

                            // Each entry gets an opaque colour with random red, green and blue in
                            // 0..255, so initials backgrounds change on every download.
                            Random rand = new Random();
                            int  r = rand.nextInt(256);
                            int  g = rand.nextInt(256);
                            int  b = rand.nextInt(256);
                            int color =   Color.argb(255, r,g,b);

                            // The raw stream id is compared against the trimmed free ids, and the
                            // flag is set explicitly either way.
                            if (freeID.contains(liveStreamLists.get(i).getStream_id())) {
                                liveStreamLists.get(i).setIsfree(true);
                            }else {
                                liveStreamLists.get(i).setIsfree(false);
                            }
                            liveStreamLists.get(i).setColourCode(String.valueOf(color));
                            liveStreamLists.get(i).setName(endName.trim());
                            liveStreamLists.get(i).setInitialStream(first);
                            liveStreamLists.get(i).setCountry(names[names.length-1]);

                        }
                        // Free channels are moved to the top only for logged-out users, who can
                        // play nothing else.
                        if (!session.isUserLoggedIn()){
                            getFreeitemsatTopchannels(freeID);
                        }
                        // The cache is set before the grid is built, so later searches on this tab
                        // filter locally without a new download.
                        constantData.setLivetv_list(liveStreamLists);
                        setUpGridView();

                    }else {
                        viewAlert(R.string.txt_oops,R.string.msg_emptyresponce);
                    }
                } else {
                    viewAlert(R.string.txt_unknownerror,R.string.msg_unknownerror);
                }

                // The loading dialog is dismissed on both the normal and the exception path. When
                // parsing throws, the exception is only printed and the screen keeps whatever
                // panel it showed before.
                pDialog.dismiss();
            }catch (Exception e){
                pDialog.dismiss();
                e.printStackTrace();
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            super.onProgressUpdate(values);
        }
    }

    // asyncTask for background on demand stream response.
    public class get_vod_streams extends AsyncTask<String, Integer, String>
    {
        /**
         * Mirrors get_live_streams for on-demand items, with its own endpoint and its own free-id
         * text.
         */
        private IOSDialog pDialog;
        private ArrayList<String> freeID = new ArrayList<>();

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pDialog = new IOSDialog.Builder(context)
                    .setTitleColorRes(R.color.gray)
                    .setCancelable(false)
                    .setMessageContent("LOADING")
                    .build();

            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            ArrayList<Params> param = new ArrayList<>();
            String response = WebServiceCall.Streamer_BaseServiceCall(ApplicationConstants.get_vod_streams,param,session);
            // The free movie ids come from a different text resource than the free channel ids.
            String free_streams = WebServiceCall.ReadTextFromURLCall(ApplicationConstants.GalroniaIO,ApplicationConstants.freem_txt);
            free_streams = free_streams.trim();
            String[] idArray = free_streams.split(",");
            for (int k = 0;k<idArray.length;k++){
                freeID.add(idArray[k].trim());
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                if (result != null && result.length() > 0 && !result.equalsIgnoreCase("[]")) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<GetTVStreamList>>(){}.getType();
                    ondemandStreamLists = gson.fromJson(result, listType);
                    if(ondemandStreamLists.size() > 0) {
                        // Same name filter as the live list: entries without a name are dropped
                        // too, and a removal steps i back.
                        for (int i = 0; i < ondemandStreamLists.size(); i++){
                            if (ondemandStreamLists.get(i).getName() == null || Utilities.containsNonAlphanumeric(ondemandStreamLists.get(i).getName().trim())){
                                ondemandStreamLists.remove(i);
                                i--;
                            }
                        }

                        // Same name, initials and country split as the live list; e.g. "Movie
                        // Title EN" gives name "Movie Title", initials "MT" and country "EN".
                        for (int i = 0; i<ondemandStreamLists.size();i++) {

                            String name = ondemandStreamLists.get(i).getName().trim();
                            String[] names = name.split(" ");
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
                                endName = endName + names[j]+" ";
                            }

                            Random rand = new Random();
                            int  r = rand.nextInt(256);
                            int  g = rand.nextInt(256);
                            int  b = rand.nextInt(256);
                            int color =   Color.argb(255, r,g,b);

                            if (freeID.contains(ondemandStreamLists.get(i).getStream_id())) {
                                ondemandStreamLists.get(i).setIsfree(true);
                            }else {
                                ondemandStreamLists.get(i).setIsfree(false);
                            }
                            ondemandStreamLists.get(i).setColourCode(String.valueOf(color));
                            ondemandStreamLists.get(i).setName(endName.trim());
                            ondemandStreamLists.get(i).setInitialStream(first);
                            ondemandStreamLists.get(i).setCountry(names[names.length-1]);

                        }
                        // As with channels, free movies are moved to the front only for logged-out
                        // users.
                        if (!session.isUserLoggedIn()){
                            getFreeitemsatTopmovies(freeID);
                        }
                        // The on-demand cache is filled before filtering, so later on-demand
                        // searches skip the download.
                        constantData.setOnDemand_list(ondemandStreamLists);
                        setUpGridView();

                    }else {
                        viewAlert(R.string.txt_oops,R.string.msg_emptyresponce);
                    }
                } else {
                    viewAlert(R.string.txt_unknownerror,R.string.msg_unknownerror);
                }

                pDialog.dismiss();
            }catch (Exception e){
                pDialog.dismiss();
                e.printStackTrace();
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            super.onProgressUpdate(values);
        }
    }

}
