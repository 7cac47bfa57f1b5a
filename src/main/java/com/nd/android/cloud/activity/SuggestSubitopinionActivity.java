/*
 * Feedback screen where the user types up to 140 characters and submits them, while a list shows
 * suggestions loaded in the background. onCreate inflates the layout, finds the views, binds an
 * emptied list to a SuggestAdapter and starts a SuggestLoadTask. It then binds listeners and sets
 * the header title and submit button. onBindViews calls submit, which rejects empty text with a
 * toast and otherwise runs a SuggestSubmitTask.
 */
package com.nd.android.cloud.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.oap.R;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.rj.common.suggest.view.SuggestAdapter;

import java.util.ArrayList;

public class SuggestSubitopinionActivity extends HeaderActivity {

    protected TextView hitText;
    protected EditText blogEdit;
    protected EditText contactEdit;
    protected ListView suggestListView;
    /**
     * The same list instance is given to the adapter, and loadSuggestions clears it in place so
     * the adapter keeps pointing at it.
     */
    protected ArrayList suggestions = null;
    protected SuggestAdapter suggestAdapter = null;
    long lastUpdateTime;
    private TextWatcher textWatcher = new SuggestTextWatcher(this);
    
    private boolean submit(){

        String blogStr = blogEdit.getText().toString().trim();
        // Text is trimmed first, so input of only spaces has length 0, shows the empty toast and
        // returns false.
        if (blogStr.length() < 1){
            Toast.makeText(this, R.string.suggest_empty, Toast.LENGTH_LONG).show();
            return false;
        }
        // Over 140 characters only shows a toast; the method still returns true, and onBindViews
        // ignores the result.
        if (blogStr.length() > 140){
            Toast.makeText(this, R.string.suggest_too_long, Toast.LENGTH_LONG).show();
        }else{
            SuggestSubmitTask uploadTask = new SuggestSubmitTask(this, this, R.string.suggest_uploading);
            uploadTask.execute();
        }
        return true;
    }
    
    /*
     * (non-Javadoc)
     * @see com.nd.android.u.cloud.ui.base.HeaderActivity#onBindViews()
     */
    @Override
    public void onBindViews() {
        submit();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature is requested before setContentView, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.suggest_submitopinion);
        
        // findViews must come first because loadSuggestions sets the adapter on suggestListView.
        findViews();
        loadSuggestions();
        initViews();
        bindListeners();

        titleView.setText("建议反馈");
        rightButton.setText("提交");
        rightButton.setVisibility(View.VISIBLE);
    }

    void findViews(){
        hitText = (TextView) findViewById(R.id.suggest_submitopinion_textViewHit);
        blogEdit = (EditText) findViewById(R.id.suggest_submitopinion_edtBlogId);
        blogEdit.addTextChangedListener(textWatcher);
        contactEdit = (EditText) findViewById(R.id.suggest_submitopinion_contactId);
        suggestListView = (ListView) findViewById(R.id.suggest_submitopinion_SuggestList);
        
        hitText.setText(R.string.suggest_remain);
        // The length filter caps the box at 140 characters, the same limit submit checks.
        blogEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });

    }
    
    //加载建议意见 
    void loadSuggestions(){
        lastUpdateTime = ChatSessionManager.getInstance().getConversationId();
        
        if(suggestions == null){
            suggestions = new ArrayList();
        }
        // The list is emptied before the load task starts, so entries from an earlier load do not
        // remain.
        suggestions.clear();
        
        if(suggestAdapter == null){
            // The adapter is built only once, around the same list.
            suggestAdapter = new SuggestAdapter(this, suggestions);
        }    
        suggestListView.setAdapter(suggestAdapter);
        
        SuggestLoadTask loadTask = new SuggestLoadTask(this, this,R.string.suggest_downing);
        loadTask.execute();
    }
    
}
