/*
 * Shows a searchable station list: a RecyclerView backed by StationAdapter and filtered as the
 * user types into an EditText, plus a g instance with this fragment registered as its b callback.
 * onAttach stores the context and HomeActivity first. onCreateView then configures g before
 * inflating the layout and wiring the list and the search bar, and onResume() hides the soft keyboard
 * again.
 */
package com.dalsania.alarm.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.a.a.a.b;
import com.a.a.a.g;
import com.dalsania.alarm.HomeActivity;
import com.dalsania.alarm.R;
import com.dalsania.alarm.adapter.StationAdapter;
import com.dalsania.alarm.decoration.DividerItemDecoration;
import com.dalsania.alarm.listener.ItemClickListener;
import com.dalsania.alarm.util.AppUtils;

import java.util.Locale;

// UI Controller to handle all interactions for presenting to the user the Station List
public class StationSearchFragment extends Fragment implements b {

    public static final String TAG = StationSearchFragment.class.getSimpleName();

    private HomeActivity activity;
    private Context context;

    private RecyclerView resultsRecyclerView;
    private StationAdapter adapter;

    private EditText searchEditText;
    /**
     * Built in setupFeedbackPrompt; this fragment receives its callbacks through a_.
     */
    private g feedbackPrompt;
    private ImageView cancelImage;

    private LinearLayout setupLayout(LinearLayout layout) {
        // Initialise the results list and the search EditText
        setupResultsList(layout);
        setupSearchBar(layout);

        return layout;
    }

    /**
     * g.a(getActivity()) creates the instance and the chained calls configure it. a(this) registers this
     * fragment, and the final a() runs only after every setting is applied.
     */
    private void setupFeedbackPrompt() {
        feedbackPrompt = g.a(getActivity());
        feedbackPrompt.a(2);
        feedbackPrompt.c(true).b(true);
        feedbackPrompt.a(true);
        feedbackPrompt.a(this);
        feedbackPrompt.d(true);
        feedbackPrompt.a();
    }

    private void setupSearchBar(LinearLayout layout) {
        // Obtain the cancel image
        cancelImage = (ImageView)layout.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with an empty string, so the filter is
                // reset through the same path as typing.
                searchEditText.setText("");
                AppUtils.hideKeyboard(StationSearchFragment.this.context,
                        StationSearchFragment.this.searchEditText);
            }
        });

        searchEditText = (EditText)layout.findViewById(R.id.search_edit_text);
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // The field's text is lowercased with the default locale, so "Central" is filtered
                // as "central". Nothing is filtered while the adapter or its filter is null.
                String text = searchEditText.getText().toString().toLowerCase(Locale.getDefault());
                if(adapter != null && adapter.getFilter() != null) {
                    adapter.getFilter().filter(text);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Hides the keyboard right after wiring, before the user taps the field.
        AppUtils.hideKeyboard(context, searchEditText);
    }

    /**
     * The divider's orientation matches the vertical layout manager, so a strip sits below each
     * station row. The item callbacks are empty, and notifyDataSetChanged() is called on StationAdapter only after it
     * is attached to the list.
     */
    private void setupResultsList(LinearLayout layout) {
        // Obtain the recycler view
        resultsRecyclerView = (RecyclerView) layout.findViewById(R.id.station_recycler_view);
        resultsRecyclerView.setVisibility(View.VISIBLE);

        // Add decoration for line between cells
        resultsRecyclerView.addItemDecoration(new DividerItemDecoration(
                context, LinearLayoutManager.VERTICAL));

        // Configure own LinearLayoutManager configured for vertical direction
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        resultsRecyclerView.setLayoutManager(llm);
        resultsRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(
                context, resultsRecyclerView ,new ItemClickListener() {
            public void onItemClick(View view, int position) {
            }
            public void onItemLongClick(View view, int position) {
            }
        }));
        adapter = new StationAdapter(activity);
        resultsRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initialise the feedback prompt
        setupFeedbackPrompt();

        // setupFeedbackPrompt runs before inflation. setupLayout then builds the list first and the
        // search bar second, so the adapter already exists when the text watcher is attached.
        return setupLayout((LinearLayout) inflater.inflate(
                R.layout.fragment_search, container, false));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Stored before onCreateView, which passes it to the layout manager, the divider and the
        // keyboard helper. The cast throws unless getActivity() returns a HomeActivity.
        this.context = context;

        // Hook up instance of activity
        activity = (HomeActivity)getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void a_(String s) {
        // Forwards the string from the b callback, with getActivity(), to AppUtils.sendFeedbackEmail.
        AppUtils.sendFeedbackEmail(this.getActivity(), s);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the keyboard through the search field whenever onResume() runs.
        AppUtils.hideKeyboard(context,  searchEditText);
    }

    // Station specific callback for gestures
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

        private ItemClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView,
                                         final ItemClickListener itemClickListener) {

            clickListener = itemClickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    // Tests the constructor's itemClickListener parameter, which is the same
                    // object stored in clickListener.
                    if (child != null && itemClickListener != null) {
                        clickListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        /**
         * Routes events like AlarmController's listener: a completed single tap gives onItemClick
         * with the int from getChildAdapterPosition(childView), and false is always returned so the list keeps its own
         * touch handling.
         */
        @Override public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            View childView = view.findChildViewUnder(e.getX(), e.getY());
            if (childView != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onItemClick(childView, view.getChildAdapterPosition(childView));
            }
            return false;
        }

        @Override public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {}

        @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
    }
}
