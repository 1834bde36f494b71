/*
 * A modal dialog in which the user types a keyword, runs a POI search and taps one result. The
 * constructor only stores its inputs. show() builds the view and wires up a PoiSearch whose
 * results become a tappable list. The callback hears once per outcome: a tap dismisses the dialog
 * and reports the POI, while the cancel button or the back key goes through cancel and reports no
 * POI.
 */
package kh.android.map.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

import kh.android.map.R;
import kh.android.map.callbacks.PoiSearchCallback;
import kh.android.map.callbacks.SearchListItemClickCallback;
import kh.android.map.callbacks.SingleSearchCallback;
import kh.android.map.utils.adapter.PoiListAdapter;
import kh.android.map.utils.search.PoiSearch;

/**
 * Picks one POI by keyword. A picked POI is reported with code -1; cancelling reports code 0 and
 * no POI.
 */
public class SingleSearchDialog {
    private Context context;
    /**
     * An optional POI whose title pre-fills the search box; when it is null, the box starts empty.
     */
    private PoiItem current;
    private SingleSearchCallback callback;

    public SingleSearchDialog(Context context, PoiItem current, SingleSearchCallback callback) {
        this.context = context;
        this.current = current;
        this.callback = callback;
    }

    public void show() {
        // Inflated with a null parent, because the dialog supplies the container itself.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_single_search, null);
        final EditText editText = (EditText) view.findViewById(R.id.edit_single_search);
        final TextView textState = (TextView) view.findViewById(R.id.text_single_search);
        final ListView listView = (ListView) view.findViewById(R.id.list_single_search);
        if (current != null) {
            editText.setText(current.getTitle());
        }
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.action_search).setView(view)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Uses cancel() rather than dismiss(), so the cancel listener runs and
                        // reports the cancellation, just as the back key does.
                        dialogInterface.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        callback.done(0, null);
                    }
                }).create();
        // Created after the dialog, so the row-click handler can close it. It is created once per
        // show(), so every search from this dialog goes through the same callback.
        final PoiSearch poiSearch = new PoiSearch(context, new PoiSearchCallback() {
            @Override
            public void done(final ArrayList<PoiItem> items, PoiItem showPoiItem) {
                // Shows empty text when there are results and the no-result message otherwise.
                // Each search replaces the adapter, so rows from the previous search go away.
                textState.setText(items.size() > 0 ? "" : context.getString(R.string.text_no_result));
                listView.setAdapter(new PoiListAdapter(context, items, new SearchListItemClickCallback() {
                    @Override
                    public void call(int position) {
                        // dismiss, not cancel, so only the pick is reported.
                        dialog.dismiss();
                        // items is the list from this particular search, captured by the closure,
                        // so position indexes exactly the rows on screen.
                        callback.done(-1, items.get(position));
                    }
                }));
            }

            @Override
            public void err(int code) {
                // Errors change only the status text; a list from an earlier search stays on
                // screen and can still be tapped.
                textState.setText(context.getString(R.string.err_search, String.valueOf(code)));
            }
        });
        view.findViewById(R.id.button_single_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is checked here; an empty keyword is passed on as it is.
                poiSearch.searchByKeyword(editText.getText().toString());
            }
        });
        dialog.show();
    }
}
