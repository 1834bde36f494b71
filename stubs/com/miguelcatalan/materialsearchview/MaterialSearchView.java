// Stand-in for MaterialSearchView (com.miguelcatalan): a search bar shown over the toolbar with a suggestion list.
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class MaterialSearchView extends FrameLayout {
    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    private final EditText editText;
    private final ListView suggestionList;
    private final ArrayAdapter<String> adapter;
    private OnQueryTextListener queryTextListener;
    private SearchViewListener searchViewListener;
    private Drawable suggestionIcon;
    private boolean ellipsize;
    private boolean submitOnClick;
    private boolean open;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setMinimumHeight(pad * 7);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine();
        editText.setHint(android.R.string.search_go);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setPadding(pad * 2, pad, pad, pad);
        editText.setBackgroundColor(Color.TRANSPARENT);
        bar.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ImageButton close = new ImageButton(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setBackgroundColor(Color.TRANSPARENT);
        // This one button closes the bar, whereas the library has a back arrow that closes it and
        // a separate button that only clears the text.
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });
        bar.addView(close);
        column.addView(bar);
        suggestionList = new ListView(context);
        adapter = new ArrayAdapter<String>(context, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView != null ? (TextView) convertView : new TextView(getContext());
                row.setPadding(pad * 2, pad * 2, pad * 2, pad * 2);
                row.setCompoundDrawablePadding(pad * 2);
                row.setCompoundDrawablesWithIntrinsicBounds(suggestionIcon, null, null, null);
                row.setSingleLine(ellipsize);
                row.setEllipsize(ellipsize ? TextUtils.TruncateAt.END : null);
                row.setText(getItem(position));
                return row;
            }
        };
        suggestionList.setAdapter(adapter);
        suggestionList.setVisibility(GONE);
        suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String suggestion = adapter.getItem(position);
                editText.setText(suggestion);
                editText.setSelection(suggestion.length());
                if (submitOnClick) {
                    submit(suggestion);
                }
            }
        });
        column.addView(suggestionList);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (queryTextListener != null) {
                    queryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action of the keyboard, or a hardware Enter (reported on both press and release).
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    submit(editText.getText().toString());
                }
                return true;
            }
        });
        // The keyboard follows the focus of the text field, so clearing the focus hides it.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (hasFocus) {
                    imm.showSoftInput(editText, 0);
                } else {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        });
        setVisibility(GONE);
    }

    /** Submits a non-blank query; the bar closes unless the listener returns true. */
    private void submit(String query) {
        if (TextUtils.getTrimmedLength(query) > 0 && (queryTextListener == null || !queryTextListener.onQueryTextSubmit(query))) {
            closeSearch();
        }
    }

    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showSearch(true);
                return true;
            }
        });
    }

    public void showSearch(boolean animate) {
        if (open) {
            return;
        }
        open = true;
        setVisibility(VISIBLE);
        // The bar fades in over 200 ms, where the library uses a circular reveal on newer Android
        // versions.
        if (animate) {
            setAlpha(0);
            animate().alpha(1).setDuration(200);
        }
        editText.requestFocus();
        if (searchViewListener != null) {
            searchViewListener.onSearchViewShown();
        }
    }

    public void closeSearch() {
        if (!open) {
            return;
        }
        // The typed text is kept on close, unlike the library's closeSearch, which empties the
        // field.
        open = false;
        editText.clearFocus();
        adapter.clear();
        suggestionList.setVisibility(GONE);
        setVisibility(GONE);
        if (searchViewListener != null) {
            searchViewListener.onSearchViewClosed();
        }
    }

    public boolean isSearchOpen() {
        return open;
    }

    public void setSuggestions(String[] suggestions) {
        adapter.clear();
        // Every suggestion is listed whatever is typed, where the library's adapter filters them
        // by the query text.
        adapter.addAll(suggestions);
        suggestionList.setVisibility(suggestions.length > 0 ? VISIBLE : GONE);
    }

    public void setSuggestionIcon(Drawable drawable) {
        suggestionIcon = drawable;
    }

    public void setEllipsize(boolean ellipsize) {
        this.ellipsize = ellipsize;
    }

    public void setSubmitOnClick(boolean submitOnClick) {
        this.submitOnClick = submitOnClick;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryTextListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }
}
