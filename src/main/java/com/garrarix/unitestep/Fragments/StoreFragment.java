/*
 * Shows a paged list of partner stores from a partner-list API, filtered by category, by tag and
 * by the country id kept in preferences, and lets the user turn a coin balance into a voucher.
 * onCreateView binds the views, attaches every listener and makes the first request. The category
 * popup, the tag search and the spinner set v_category or v_tagId and then call
 * getCatPartnerListApiCall, which replaces the rows starting from page 1. The footer button
 * advances v_page_no and getLoadMoreApiCall appends the next page to mStoreList, then notifies the
 * adapter built on it. All three list requests read the shared token, page and filter fields. The
 * shared mDialog covers full loads, voucher and coupon requests, while load-more only swaps the
 * footer button for a spinner.
 */
package com.garrarix.unitestep.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.garrarix.unitestep.APICalls.ApiClickOnAdd;
import com.garrarix.unitestep.APICalls.ApiGenerateCoupanCode;
import com.garrarix.unitestep.APICalls.ApiPartnerListCategory;
import com.garrarix.unitestep.Adapters.ListViewSearchAdapter;
import com.garrarix.unitestep.Adapters.StoreAdapter;
import com.garrarix.unitestep.ApiModels.CategoryList;
import com.garrarix.unitestep.ApiModels.CouponCodeModel;
import com.garrarix.unitestep.ApiModels.DataArrayPartnerList;
import com.garrarix.unitestep.ApiModels.GenerateCoupanModel;
import com.garrarix.unitestep.ApiModels.PartnerListCatAPIModel;
import com.garrarix.unitestep.ApiModels.TagList;
import com.garrarix.unitestep.R;
import com.garrarix.unitestep.Retorfit.OnApiComplete;
import com.garrarix.unitestep.Utils.GeneralUtils;
import com.garrarix.unitestep.Utils.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The fields hold the state that requests and listeners share. The filters, the page number and
 * the token are read by each list request. The list fields are replaced or extended as responses
 * arrive.
 */
public class StoreFragment extends Fragment {
    /**
     * Bundle keys. newInstance writes them and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private ListView lvStore;
    private StoreAdapter adapter;
    private ProgressDialog mDialog;
    private String v_token;
    private RelativeLayout rellayToolbar;
    private TextView actionBarTitle;
    ListView listViewSearch;
    Button buttonLoadMore;
    private ImageView imgDrawer, imgDrawerVoucher,imageView_Search_Close;
    private EditText editTextSearch,txtVoucherAmount;
    private TextView tvAvailableDollarCount;
    private OnFragmentInteractionListener mListener;
    /**
     * Categories from the latest successful full or category load. They are used to build the
     * category popup, where each id is parsed as an int.
     */
    private List<CategoryList> mCatList;
    private List<TagList> mTagList;
    /**
     * The suggestions that are shown. A row position in listViewSearch is an index into this list,
     * so it must stay the list behind the current adapter.
     */
    private ArrayList<TagList> mTagListSearch = new ArrayList<>();
    private ArrayList<TagList> searchTags = new ArrayList<>();
    /**
     * mStoreList holds the rows on screen. storeListMoreData holds only the last page fetched by
     * load-more before it is appended.
     */
    private List<DataArrayPartnerList> mStoreList,storeListMoreData;
    private DrawerLayout drawerLayout;
    private TextView btnGenerate, btnCreateVoucher, btnCancel;
    private Dialog dialog;
    LinearLayout linearLayoutCat,linearLayout_Tag;
    RelativeLayout relativeLayout_Search;
    Spinner spinnerCategory;
    /**
     * Filter values sent with every list request. Picking a tag resets v_category to "0". Picking
     * a category leaves v_tagId as it was.
     */
    private String v_category ="0";
    private String v_tagId ="0";
    /**
     * Replaced in onCreate by the saved country_id before any request is made.
     */
    private String v_country ="0";
    String[] catValues;
    String[] catId;
    ListViewSearchAdapter listViewSearchAdapter;
    /**
     * Written by the generate button after validation. createVoucherApiCall reads it when building
     * the request.
     */
    float couponAmount = 0;
    /**
     * One-based page number sent as a string with each list request.
     */
    int v_page_no =1;

    ProgressBar load_progress;
    private String urlClickOnAdds;

    public StoreFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings into the argument Bundle. The fragment framework keeps arguments across
     * recreation, and onCreate copies them into mParam1 and mParam2.
     */
    public static StoreFragment newInstance(String param1, String param2) {
        StoreFragment fragment = new StoreFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment creation. A country chosen later reaches this screen only when a
        // new fragment is created.
        v_country = Preferences.getValue(getContext(),"country_id");


        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_store, container, false);
        imgDrawer = v.findViewById(R.id.img_drawer);
        imgDrawerVoucher = v.findViewById(R.id.img_drawer_voucher);

        actionBarTitle = v.findViewById(R.id.txt_action_bar_title);
        // The drawer and the toolbar belong to the host activity's layout, not to this fragment's
        // view. The activity must contain both ids.
        drawerLayout = getActivity().findViewById(R.id.drawer_layout);
        editTextSearch = v.findViewById(R.id.edit_search_text);
        linearLayoutCat = v.findViewById(R.id.linear_cat);
        linearLayout_Tag = v.findViewById(R.id.linear_tag);
        relativeLayout_Search = v.findViewById(R.id.relative_search);
        imageView_Search_Close = v.findViewById(R.id.search_close);
        linearLayoutCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps the context so the popup items take the PopupMenuTextView style.
                ContextThemeWrapper ctw = new ContextThemeWrapper(getContext(), R.style.PopupMenuTextView);
                PopupMenu popup = new PopupMenu(ctw,v);
                if (mCatList != null && mCatList.size()>0){
                    for (int i=0;i<mCatList.size();i++){
                        // Each category's id is used as both the item id and its order, so ids
                        // must be numeric strings or parseInt throws. Example: id "12", name
                        // "Food" gives item 12, titled "Food", and selecting it sets v_category to
                        // "12".
                        popup.getMenu().add(1,Integer.parseInt(mCatList.get(i).id),Integer.parseInt(mCatList.get(i).id),""+mCatList.get(i).v_name );

                    }
                }
                /** Defining menu item click listener for the popup menu */
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The current v_tagId is kept, so the request filters by the new category
                        // together with any earlier tag.
                        v_category = ""+item.getItemId();
                        if (GeneralUtils.isOnline(getContext())) {
                            getCatPartnerListApiCall();
                        } else {
                            Toast.makeText(getContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
                        }
                        return false;
                    }
                });

                popup.show();//showing popup menu
            }
        });//closing the setOnClickListener method

        linearLayout_Tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search overlay over the list. The close button hides it with
                // INVISIBLE, and picking a tag hides it with GONE.
                relativeLayout_Search.setVisibility(View.VISIBLE);
                openKeyboard();
                editTextSearch.requestFocus();
                // searchTags is the set the search box filters. It is refilled from mTagList each
                // time the search opens. Only getPartnerListApiCall assigns mTagList, so the tags
                // come from the first list response; before it there are none to suggest.
                searchTags.clear();
                if (mTagList != null && mTagList.size()>0){
                    searchTags.addAll(mTagList);
                }

            }
        });
        imageView_Search_Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE keeps the overlay's space in the layout. The query text and the
                // suggestions stay as they were.
                relativeLayout_Search.setVisibility(View.INVISIBLE);
                closeKeyboard();
            }
        });
        actionBarTitle.setText("STORE");

        lvStore = v.findViewById(R.id.store_list);
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent and added as a list footer, so the load-more button and its
        // progress bar sit after the last row for the life of this view.
        View footerView=layoutInflater.inflate(R.layout.layout_footer_loadmore,null,false);
        lvStore.addFooterView(footerView);
        footerView.setVisibility(View.VISIBLE);
        //Defining the buttons
        buttonLoadMore= footerView.findViewById(R.id.btn_load_more);
        load_progress = footerView.findViewById(R.id.progress_bar);

        rellayToolbar = getActivity().findViewById(R.id.toolbar);
        // This screen uses its own title views (img_drawer, txt_action_bar_title), so the
        // activity's shared toolbar is hidden.
        rellayToolbar.setVisibility(View.GONE);

        // A single Dialog is reused for the voucher form. Its content is set again on every tap of
        // the voucher icon.
        dialog = new Dialog(getContext());
        // Shared by full loads, category loads, voucher and coupon requests. Load-more does not
        // use it.
        mDialog = new ProgressDialog(getContext());
        mDialog.setMessage("Please wait...");

        imgDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        mStoreList = new ArrayList<>();
        storeListMoreData = new ArrayList<>();
        // The token is read once per view creation. Each request made from this view sends this
        // copy.
        v_token = Preferences.getValue(getContext(), "access_token");
        Log.e("Token", "onCreateView: token loaded");

        // First load from page 1 with category and tag "0" and the saved country.
        if (GeneralUtils.isOnline(getContext())) {
            getPartnerListApiCall();
        } else {
            Toast.makeText(getContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
        }


        imgDrawerVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting the content again inflates new views, so the lookups below and the
                // listeners attached to them refer to this showing of the form.
                dialog.setContentView(R.layout.voucher_generate);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                txtVoucherAmount = dialog.findViewById(R.id.txt_enter_voucher_amount);
                btnGenerate = dialog.findViewById(R.id.btn_generate_voucher);
                btnCancel = dialog.findViewById(R.id.btn_cancel_generate_voucher);
                tvAvailableDollarCount= dialog.findViewById(R.id.tv_available_dollar_count);
                // Shows the stored coins value after a "$". The generate button parses the same
                // preference as a float to check the balance.
                tvAvailableDollarCount.setText("$"+Preferences.getValue(getContext(),"coins"));

                dialog.show();

                btnGenerate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checks run in this order: non-empty and not the literal "0", then
                        // balance, then a minimum of 1. With coins "25", entering 30 is refused
                        // for balance, 0.5 is refused by the minimum and 10 is sent. "0.0" gets
                        // past the first check and is refused by the minimum, and so is a lone ".".
                        if (!txtVoucherAmount.getText().toString().equals("0") && !txtVoucherAmount.getText().toString().isEmpty()) {
                            try {
                                couponAmount = Float.parseFloat(txtVoucherAmount.getText().toString());
                            } catch (NumberFormatException e) {
                                couponAmount = 0;
                            }
                            float coins = Float.parseFloat(Preferences.getValue(getContext(),"coins"));
                            if (coins<couponAmount){
                                Toast.makeText(getContext(), "Please Enter valid amount.\nYour balance is insufficient", Toast.LENGTH_SHORT).show();

                            }else if (couponAmount>=1){
                                if (GeneralUtils.isOnline(getContext())){
                                    // couponAmount now holds the checked amount that
                                    // createVoucherApiCall sends.
                                    createVoucherApiCall();
                                }
                                else {
                                    Toast.makeText(getContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
                                }

                            }else {
                                Toast.makeText(getContext(), "Please Enter valid amount.\nMinimum $1 to generate Voucher.", Toast.LENGTH_SHORT).show();
                            }

                        }else {
                            Toast.makeText(getContext(), "Please Enter Valid Amount", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        //Defining the spinner
        spinnerCategory= v.findViewById(R.id.spinner1);
        listViewSearch= v.findViewById(R.id.listview);

        listViewSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tag's name, not an id, becomes the tag filter. The category is reset to
                    // "0", so the reload filters by tag and country only.
                    v_tagId= mTagListSearch.get(position).tag_name;
                    v_category = "0";
                if (GeneralUtils.isOnline(getContext())) {

                    closeKeyboard();
                    relativeLayout_Search.setVisibility(View.GONE);
                    // Clearing the text fires onTextChanged with an empty string. That clears
                    // mTagListSearch and sets an empty adapter before the explicit reset that
                    // follows.
                    editTextSearch.setText("");
                    mTagListSearch.clear();
                    listViewSearchAdapter = new ListViewSearchAdapter(getContext(), mTagListSearch);
                    listViewSearch.setAdapter(listViewSearchAdapter);
                    // The request starts after the overlay is hidden and the query is cleared, so
                    // the result list is visible when it arrives.
                    getCatPartnerListApiCall();
                } else {
                    Toast.makeText(getContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        editTextSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matching is a case-insensitive substring test in the default locale. Example:
                // typing "sho" matches tags named "Shoes" and "Workshop".
                if (!s.toString().isEmpty()) {
                    mTagListSearch.clear();
                    if (s.toString().length() == 0) {
                        mTagListSearch.clear();
                        listViewSearchAdapter = new ListViewSearchAdapter(getContext(), mTagListSearch);
                        listViewSearch.setAdapter(listViewSearchAdapter);

                    } else {
                        // searchTags is filled when the overlay opens. Before the first full load
                        // succeeds it is empty and nothing matches.
                        for (TagList tag : searchTags) {
                            if (tag.tag_name.toLowerCase(Locale.getDefault()).contains(s.toString().toLowerCase(Locale.getDefault()))) {
                                mTagListSearch.add(tag);
                            }
                        }
                        // When nothing matches, no new adapter is set; the shown one, built on the
                        // same list, is told that its rows are gone.
                        if (mTagListSearch.size() > 0) {
                            listViewSearchAdapter = new ListViewSearchAdapter(getContext(), mTagListSearch);
                            listViewSearch.setAdapter(listViewSearchAdapter);
                        } else if (listViewSearchAdapter != null) {
                            listViewSearchAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // An emptied box shows no suggestions: the list is cleared and an empty
                    // adapter is set.
                    mTagListSearch.clear();
                    if (s.length() == 0) {
                        listViewSearchAdapter = new ListViewSearchAdapter(getContext(), mTagListSearch);
                        listViewSearch.setAdapter(listViewSearchAdapter);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;

                // Only the keyboard's search action is handled. Any other action returns false, so
                // the default handling runs.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    String constraint = editTextSearch.getText().toString();

                    if (constraint.isEmpty()) {
                        // Shows an inline error on the box. The overlay stays open and no request
                        // is made.
                        editTextSearch.setError("Please enter tag");
                    } else {
                        // The typed text is used as the tag filter even if it matches no suggested
                        // tag.
                        v_tagId= constraint;
                        v_category = "0";
                        if (GeneralUtils.isOnline(getContext())) {
                            closeKeyboard();
                            relativeLayout_Search.setVisibility(View.GONE);
                            editTextSearch.setText("");
                            mTagListSearch.clear();
                            listViewSearchAdapter = new ListViewSearchAdapter(getContext(), mTagListSearch);
                            listViewSearch.setAdapter(listViewSearchAdapter);
                            getCatPartnerListApiCall();
                        } else {
                            Toast.makeText(getContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The search action counts as handled even when the text was empty or the
                    // device was offline.
                    handled = true;
                }
                return handled;
            }
        });

        //Defining load more button click listener
        buttonLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                                // The page number moves forward before the request and stays
                                // forward whatever the result. getPartnerListApiCall and
                                // getCatPartnerListApiCall start again from page 1.
                                v_page_no++;
                                Log.e("load more", "page count - "+v_page_no);
                                getLoadMoreApiCall();


            }
        });


        return v;
    }

    private void closeKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hides the soft keyboard attached to the window of the view that has focus in the
        // activity.
        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void openKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput switches the keyboard's state: it shows the keyboard if hidden and
            // hides it if already shown.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    /**
     * Sends couponAmount through Float.toString, so an entry of 10 goes out as "10.0", with the
     * token to "generatecoupans". A code of "1" shows the generated code. Any other code shows the
     * server message. The voucher form is closed on every outcome.
     */
    private void createVoucherApiCall() {
        ApiGenerateCoupanCode apiGenerateCoupanCode = new ApiGenerateCoupanCode(new OnApiComplete() {
            @Override
            public void OnPreExecute() {
                mDialog.show();
            }

            @Override
            public void OnPostExecute(Object object) {
                mDialog.dismiss();
                GenerateCoupanModel response = (GenerateCoupanModel) object;
                if (response.code.equals("1")) {
                    Toast.makeText(getContext(), "Coupon Generated\nCoupon code : "+response.generateCoupanData.v_coupan.toString(), Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(getContext(), response.msg, Toast.LENGTH_SHORT).show();
                }
                // Closes the voucher form after success or a server error, after the progress
                // dialog is already gone.
                dialog.dismiss();
            }

            @Override
            public void OnFail() {
                Toast.makeText(getContext(), getResources().getString(R.string.onFail), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                mDialog.dismiss();
            }

            @Override
            public void showErrorMessage(String msg) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                mDialog.dismiss();
            }
        });
        apiGenerateCoupanCode.callGenerateCoupanApi("generatecoupans", v_token, Float.toString(couponAmount));
    }

    /**
     * Full load from page 1. It replaces categories, tags and rows in one step and builds a new
     * adapter. Only onCreateView calls it.
     */
    private void getPartnerListApiCall() {
        ApiPartnerListCategory apiPartnerListCategory = new ApiPartnerListCategory(new OnApiComplete() {
            @Override
            public void OnPreExecute() {
                mDialog.show();
            }

            @Override
            public void OnPostExecute(Object object) {
                mDialog.dismiss();
                PartnerListCatAPIModel response = (PartnerListCatAPIModel) object;
                if (response.code.equals("1")) {
                    mCatList =response.categoryList;
                    mTagList = response.tagList;
                    mStoreList = response.dataArrayPrtnerList;
                    Log.e("load moree", "before add previous data: "+response.dataArrayPrtnerList.size());
                    // The new adapter is built on this response's list object. getLoadMoreApiCall
                    // then appends to that same mStoreList and calls notifyDataSetChanged on this
                    // adapter.
                    adapter = new StoreAdapter(getContext(), mStoreList);
                    lvStore.setAdapter(adapter);

                } else {
                    // A code other than "1" leaves the current rows, categories and tags unchanged
                    // and shows the server message.
                    Toast.makeText(getContext(), response.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnFail() {
                mDialog.dismiss();
                Toast.makeText(getContext(), getResources().getString(R.string.onFail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void showErrorMessage(String msg) {
                mDialog.dismiss();
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
        // All three list requests send the same argument set. They differ only in what they do
        // with the result: replace the list, replace it without touching tags, or append. The two
        // that replace the list ask for its first page.
        v_page_no = 1;
        // Arguments in order: endpoint name, token, page as a string, two empty strings, the host
        // activity, category, tag and country.
        apiPartnerListCategory.callPartnerListCategoryApi("demo", v_token,""+v_page_no,"","",getActivity(),v_category,v_tagId,v_country);
    }

    /*
     * Loads the page v_page_no into storeListMoreData, appends it to mStoreList
     * and refreshes the adapter; an empty page restarts from page 1, which replaces the rows.
     */
    private void getLoadMoreApiCall(){
        ApiPartnerListCategory apiPartnerListCategory=new ApiPartnerListCategory(new OnApiComplete() {
            @Override
            public void OnPreExecute() {
                // While the request runs the button is invisible, so it takes no taps. Every
                // outcome makes it visible again.
                buttonLoadMore.setVisibility(View.INVISIBLE);
                load_progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnPostExecute(Object object) {
                load_progress.setVisibility(View.INVISIBLE);
                buttonLoadMore.setVisibility(View.VISIBLE);

                PartnerListCatAPIModel response = (PartnerListCatAPIModel) object;
                if (response.code.equals("1")) {
                    storeListMoreData = response.dataArrayPrtnerList;
                    // Example: with pages 1 to 3 loaded, the next tap asks for page 4. If page 4
                    // is empty, the server message is shown, the list reloads from page 1, and the
                    // next tap asks for page 2.
                    if (storeListMoreData.size()>0) {
                        Log.e("load more", "data "+storeListMoreData.size()+" previous data: "+mStoreList.size());
                        // Appends in place to the list behind the current adapter, so the rows
                        // already shown keep their positions.
                        mStoreList.addAll(storeListMoreData);
                        Log.e("load moree", "after add previous data: "+mStoreList.size());
                        adapter.notifyDataSetChanged();
                    }else {
                        Toast.makeText(getActivity(), response.msg, Toast.LENGTH_LONG).show();
                        v_page_no = 1;
                        getCatPartnerListApiCall();
                    }

                }
                else {
                    Toast.makeText(getContext(), response.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnFail() {
                load_progress.setVisibility(View.INVISIBLE);
                load_progress.setVisibility(View.INVISIBLE);
                buttonLoadMore.setVisibility(View.VISIBLE);
                Toast.makeText(getContext(), getResources().getString(R.string.onFail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void showErrorMessage(String msg) {
                load_progress.setVisibility(View.INVISIBLE);
                buttonLoadMore.setVisibility(View.VISIBLE);
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
        apiPartnerListCategory.callPartnerListCategoryApi("demo", v_token,""+v_page_no,"","",getActivity(),v_category,v_tagId,v_country);
    }


    /**
     * Reloads from page 1 with the current filters and replaces the categories and rows but leaves
     * mTagList alone. It is called by the category popup, tag picking, the search action, the
     * spinner and an empty load-more page.
     */
    private void getCatPartnerListApiCall() {
        ApiPartnerListCategory apiPartnerListCategory = new ApiPartnerListCategory(new OnApiComplete() {
            @Override
            public void OnPreExecute() {
                mDialog.show();
            }

            @Override
            public void OnPostExecute(Object object) {
                mDialog.dismiss();
                PartnerListCatAPIModel response = (PartnerListCatAPIModel) object;
                if (response.code.equals("1")) {
                    mCatList =response.categoryList;
                    mStoreList = response.dataArrayPrtnerList;
                    // Rebuilding the adapter on the new list keeps later appends from
                    // getLoadMoreApiCall going to the list on screen.
                    adapter = new StoreAdapter(getContext(), mStoreList);
                    lvStore.setAdapter(adapter);

                } else {
                    Toast.makeText(getContext(), response.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnFail() {
                mDialog.dismiss();
                Toast.makeText(getContext(), getResources().getString(R.string.onFail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void showErrorMessage(String msg) {
                mDialog.dismiss();
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
        v_page_no = 1;
        Log.e("cat", "v_page_no "+v_page_no );
        apiPartnerListCategory.callPartnerListCategoryApi("demo", v_token,""+v_page_no,"","",getActivity(),v_category,v_tagId,v_country);
    }



    /**
     * Passes the uri to the host's listener when one is set. onDetach sets the listener back to
     * null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener stops onButtonPressed from reaching a host the fragment has left.
        mListener = null;
    }


    /**
     * Builds two parallel arrays, names and ids, so a spinner position maps to the category id at
     * the same index. An empty list leaves the spinner as it was. Example:
     * [{"0","All"},{"5","Toys"}] makes picking "Toys" set v_category to "5" and reload, while
     * picking "All" sets "0" and makes no request.
     */
    public void setSpinner(List<CategoryList> catList){
        if (catList.size()>0){
            catValues= new String [catList.size()];
            catId= new String[catList.size()];
            for (int i =0;i<catList.size();i++){
                catValues[i]=""+catList.get(i).v_name ;
                catId[i] = catList.get(i).id;
            }
            Log.e("category list", "size "+catValues.length);
            ArrayAdapter adapter = new ArrayAdapter(getContext(),R.layout.spinner_item, catValues);
            adapter.setDropDownViewResource(R.layout.spinner_item);
            spinnerCategory.setAdapter(adapter);

            spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // When offline, v_category keeps its previous value.
                    if (GeneralUtils.isOnline(getContext())) {
                        v_category =""+ catId[position];
                        if (!catId[position].equals("0")) {
                            getCatPartnerListApiCall();
                        }
                    } else {
                        Toast.makeText(getContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });    }
    }
    /**
     * Asks ApiClickOnAdd for a coupon for the given ad, using the token the caller supplies rather
     * than v_token. On success it opens the first coupon's discount_url in another app.
     */
    public void getCoupon(String adId, String token) {

        ApiClickOnAdd apiClickOnAdd = new ApiClickOnAdd(new OnApiComplete() {
            @Override
            public void OnPreExecute() {
                mDialog.show();
            }

            @Override
            public void OnPostExecute(Object object) {
                mDialog.dismiss();
                CouponCodeModel response = (CouponCodeModel) object;
                if (response.code.equals("1")) {
                    // Reads couponList.get(0), so a successful response needs at least one coupon.
                    String discountUrl = response.couponList.get(0).discount_url;
                    Log.e("click on ", "discount url - "+response.couponList.get(0).discount_url);
                    if (response.code.equals("1")){

                        // ACTION_VIEW with the parsed url lets the system choose which app opens
                        // the link.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(discountUrl));
                        startActivity(intent);

                    }else {
                        Toast.makeText(getContext(), response.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), response.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnFail() {
                mDialog.dismiss();
                Toast.makeText(getContext(), getResources().getString(R.string.onFail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void showErrorMessage(String msg) {
                // OnPostExecute has already closed the progress and shown msg.
            }
        });
        apiClickOnAdd.callGetCoupon("generatecoupans", getActivity(),
                adId,token);
    }

    /**
     * Callback that a host can implement to receive the Uri passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
