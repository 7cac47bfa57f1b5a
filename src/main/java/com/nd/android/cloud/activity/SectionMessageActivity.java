/*
 * Screen for sending a message to the members of selected grades. refreshData2 takes the selected
 * grades from ChatSessionManager's recent list. It writes their names into the class field and
 * into itemData for the grid, and caps the message length so that the conversation name and a
 * colon still fit. onStart replaces that selection with a grade list passed in the intent, and
 * onNewIntent keeps that intent current. validateAndSend checks the grades, the recipient count
 * and the text, then hands the grade ids to a CreateSectionTask via sendToReceivers. The menu key
 * toggles a popup menu.
 */
package com.nd.android.cloud.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nd.android.config.AppConfig;
import com.nd.android.cloud.bean.Grade;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.cloud.view.widge.MyGridView;
import com.nd.android.u.menu.MenuParser;
import com.nd.android.u.menu.MenuPopupWindow;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 推送年段消息
 */
public class SectionMessageActivity extends HeaderActivity 
{
	private final String TAG = "SectionMessageActivity";
	
	// 接收人校验复选框
	private CheckBox parentCheck;
	private CheckBox studentCheck;
	private CheckBox teacherCheck;
	
	int parentCount = 4 ;   //家长数
	int studentCount = 0;    //学生数
	int teacherCount= 0 ;    //老师数
	private ImageView selectClassImage;				//选择班级图标
    private TextView signNameText;					//签名信息内容
    TextView currentCountText;						//当前使用短信数
    private TextView maxCountText;					//总数
    private Button sendButton;						//发送按扭
    private RelativeLayout classLayout;            //整个布局
    /**
     * Holds Grade objects; validateAndSend and the grid both read from it.
     */
    ArrayList selectedClasses;							//已选择的班级列表
    EditText classEdit;
	
	StringBuffer classNames = new StringBuffer();
	/**
	 * Rebuilt on every send as the grade ids joined with a trailing comma, such as "3,7,".
	 */
	StringBuffer receiverIds = new StringBuffer();
	
	
	private BaseTask sendTask;
	ProgressDialog progressDialog19;
	
	int maxSelectCount = 2;
	/**
	 * Set in validateAndSend to the message as sent: the conversation name, a colon and the text,
	 * or the text alone when there is no name.
	 */
	String recipientLabel = "";
	int recipientCount; //符合条件的收件人数
	
	private MyGridView gridView;
	SimpleAdapter gridAdapter;
	/**
	 * One map per grade with the grade name under "ItemText", the key the grid adapter binds to
	 * its text view.
	 */
	ArrayList itemData;
	EditText messageEdit;
	InputMethodManager inputMethodManager;
	protected PopupWindow menuPopup;
	
	LinearLayout gridLayout; //存放已选班级
	String sectionName; //年段名
	
	/**
	 * 选择班级
	 */
	private View.OnFocusChangeListener focusListener = new SectionFocusChangeListener(this);
	
	/**
	 * 监听复选事件
	 */
	CompoundButton.OnCheckedChangeListener checkListener = new PersonTypeCheckedListener(this);
	
	/**
	 * 监听点击事件
	 */
	private View.OnClickListener clickListener = new SectionClickListener(this);
	
	/**
	 * 编辑短信后事件
	 */
	private TextWatcher textWatcher = new SectionTextWatcher(this);

	void showProgress( String text )
	{
		progressDialog19 = ProgressDialog.show( this, "", text, true );
		progressDialog19.setCancelable( true );
	}
	
	/**
	 * 生成收件人列表，执行发送
	 */
	final void validateAndSend()
	{
		recipientCount = parentCount + studentCount + teacherCount;
		
		if(selectedClasses == null || selectedClasses.size() == 0)
		{
			ToastUtil.show( this, "接收年段不能为空" );
			return;
		}
		if(recipientCount == 0)
		{
			ToastUtil.show( this, "接收对象不能为空" );
			return;
		}
		
		if (StringUtil.isEmpty( messageEdit.getText().toString() ) )
		{
			ToastUtil.show( this, "发送内容不能为空" );
			return;
		}else{
			if(!StringUtil.isEmpty(ChatSessionManager.getInstance().getConversationName() ))
			{
				recipientLabel = ChatSessionManager.getInstance().getConversationName()+":"+messageEdit.getText().toString();
			}else{
				recipientLabel = messageEdit.getText().toString();
			}
		}
		
		// Each grade's id goes both into the comma-joined text and into the array at the same
		// index; only the array is passed on to the task.
		long[] gradeLongs = new long[selectedClasses.size()];
		receiverIds.setLength(0);
		int size = selectedClasses.size();
		for(int i=0;i<size;i++)
		{
			receiverIds.append( ((Grade)selectedClasses.get( i )).getGradeId() + ",");
			gradeLongs[i] = ((Grade)selectedClasses.get( i )).getGradeId();
		}
		sendToReceivers(gradeLongs);
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initViews()
	{
		super.initViews();
		parentCheck = (CheckBox)findViewById( R.id.parent );
		studentCheck = (CheckBox)findViewById( R.id.student );
		teacherCheck = (CheckBox)findViewById( R.id.teacher );
		classEdit = (EditText)findViewById( R.id.class_edittxt );
		signNameText = (TextView)findViewById( R.id.signname_txt );
		currentCountText = (TextView)findViewById( R.id.currentSignNumText );
		maxCountText = (TextView)findViewById( R.id.maxSignNumText );
		messageEdit = (EditText)findViewById( R.id.messageEditText );
		gridView = (MyGridView)findViewById(R.id.gridView);
		selectClassImage = (ImageView)findViewById( R.id.selectclass_img );	
		sendButton = (Button)findViewById( R.id.sendSMSButton );
		classLayout = (RelativeLayout)findViewById( R.id.class_layout );
		gridLayout = (LinearLayout)findViewById( R.id.gridView_layout );

	}
	
	@Override
	protected boolean init( Bundle bundle )
	{
		if ( super.init( bundle ) )
		{
			setContentView( R.layout.sectionmessage );
			initViews();
			refreshData2();
			// refreshData2 runs before bindListeners because it fills itemData, and bindListeners
			// only builds the grid adapter when itemData is not null.
			bindListeners();
		}

		return true;
	}
	
	/******************************************************
	  *发送年段消息时的内容
	  *********************************************/
	private TaskListener sendCallback = new SendMessageCallback2(this);
	public void sendToReceivers(long[] gradeLongs)
	{
		// A send starts only when none is running, so pressing send again during a send does
		// nothing.
		if ( sendTask == null || sendTask.getStatus() != AsyncTask.Status.RUNNING )
		{
			sendTask = new CreateSectionTask(this);
			sendTask.setListener(sendCallback);
			TaskParams param = new TaskParams();
			// The grade ids reach the task under this exact key.
			param.put("recerver_ids", gradeLongs);
			sendTask.execute(param);
		}
	}

	@Override
	public void refreshData2()
	{
		super.refreshData2();
		
		// The recent list from the session manager is used as the initial selection; a null or
		// empty list leads to the placeholder text and an empty grid.
		selectedClasses = (ArrayList) ChatSessionManager.getInstance().getRecentList();
		if(selectedClasses != null && selectedClasses.size() > 0)
		{
			// Cleared first so that a second call does not add the names again after the ones
			// already there.
			classNames.setLength( 0 );
			classNames.append( getString( R.string.edittxtnonull_sectiontitle ) );
			itemData  = new ArrayList();
			int selectSize = selectedClasses.size();
			for(int i = 0; i < selectSize; i ++)
			{
				classNames.append( ((Grade)selectedClasses.get( i )).getGradeName() );
				// The comma goes between names only, so grades A and B give the prefix followed by
				// "A,B".
				if(i !=selectSize-1){
					classNames.append( "," );
				}
				HashMap itemMap = new HashMap();
				itemMap.put( "ItemText", ((Grade)selectedClasses.get( i )).getGradeName() );
				itemData.add( itemMap );
			}
			
		}
		else
		{
			classNames.append( getString( R.string.edittxtnull_sectiontitle ) );
			itemData = new ArrayList();
		}
	
    	classEdit.setText( classNames.toString() );
    	classEdit.setTextColor(Color.BLACK);
    	
		leftButton.setText( "取消" );
		titleView.setText( getString( R.string.send_section_notification ) );
		signNameText.setText( ChatSessionManager.getInstance().getConversationName() );
		if(!StringUtil.isEmpty( ChatSessionManager.getInstance().getConversationName() ))
		{
			// The cap leaves room for the name and the colon that validateAndSend puts before the
			// text. For example, with a total of 70 and a 5-character name the text may hold 70 -
			// 1 - 5 = 64 characters.
			int length = AppConfig.messageLength - 1  - ChatSessionManager.getInstance().getConversationName().length();
			this.maxCountText.setText( "/"+length ); //设置分配字数
			messageEdit.setFilters( new InputFilter[]{new InputFilter.LengthFilter( length )} ); //设置最大输入字数
		}else{
			messageEdit.setFilters( new InputFilter[]{new InputFilter.LengthFilter( AppConfig.messageLength )} ); //设置最大输入字数
		}
		
	}

	@Override
	public void bindListeners()
	{
		super.bindListeners();
		inputMethodManager = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE );
		sendButton.setOnClickListener( clickListener );
		classLayout.setOnClickListener( clickListener );
		selectClassImage.setOnClickListener( clickListener );
		classEdit.setOnFocusChangeListener( focusListener );
		messageEdit.setOnFocusChangeListener( focusListener );
		messageEdit.addTextChangedListener( textWatcher );
		parentCheck.setOnCheckedChangeListener( checkListener );
		studentCheck.setOnCheckedChangeListener( checkListener );
		teacherCheck.setOnCheckedChangeListener( checkListener );
		// The SimpleAdapter is built over the itemData list itself, so onStart can change that
		// list in place and only needs to notify the adapter.
		if(itemData != null)
		{
			gridAdapter = new SimpleAdapter( this,
					itemData,
					R.layout.friend_phone_item,   
	                new String[] {"ItemText"},   
	                new int[]{R.id.ItemText} );
	        
	        gridView.setAdapter( gridAdapter );
	        gridView.setOnItemClickListener( new SectionSelectDialogListener(this) );
		}
	}


	@Override
	protected void onDestroy()
	{
		// The running send task is cancelled first, then the progress dialog if one was shown.
		if ( sendTask != null && sendTask.getStatus() == AsyncTask.Status.RUNNING )
		{
			sendTask.cancel( true );
		}
		if ( progressDialog19 != null )
		{
			progressDialog19.cancel();
		}
		
		super.onDestroy();
	}
	
	
    @Override  
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        switch ( keyCode )
        {
        	case KeyEvent.KEYCODE_MENU:
        	{
        		// The menu key toggles the popup, and the event is still passed to the base class
        		// afterwards.
        		if ( menuPopup != null && menuPopup.isShowing() )
        		{
        			menuPopup.dismiss();
        		}
        		else
        		{
        			showMenu();
        		}
        		break;
        	}
        }
        
        return super.onKeyDown( keyCode, event );
    }
    
	@Override
	protected void onNewIntent( Intent intent )
	{
		super.onNewIntent( intent );
		// Replacing the stored intent lets the next onStart read the "selectclasslist" extra from
		// the newest intent, not the one that first opened the screen.
		setIntent( intent );
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onStart()
	{
		super.onStart();

		// A non-empty list from the intent replaces the current selection; a missing or empty one
		// leaves the selection from refreshData2 as it is.
		ArrayList<Grade>categoryThumbnailArray = (ArrayList<Grade>)this.getIntent().getSerializableExtra( "selectclasslist" );
		if(categoryThumbnailArray != null && categoryThumbnailArray.size() > 0)
		{
			classNames.setLength( 0 );
			classNames.append( getString( R.string.edittxtnonull_sectiontitle ) );
			selectedClasses = categoryThumbnailArray;
			HashMap itemMap;
			if(itemData == null)
			{
				itemData = new ArrayList();
			}else{
				// Cleared rather than replaced, so the grid adapter built on this same list sees
				// the new items.
				itemData.clear();
			}
			int selectSize = selectedClasses.size();
			for(int i = 0; i < selectSize; i ++)
			{
				classNames.append( ((Grade)selectedClasses.get( i )).getGradeName() );
				if(i !=selectSize-1){
					classNames.append( "," );
				}
				itemMap = new HashMap();
				itemMap.put( "ItemText", ((Grade)selectedClasses.get( i )).getGradeName() );
				itemData.add( itemMap );
			}
			// While the class field has focus it shows the grey placeholder and the grid of chosen
			// grades; otherwise it shows the joined names in black and hides the grid.
			if(classEdit.hasFocus())
			{
				classEdit.setText( getString( R.string.edittxtnull_sectiontitle ) );
		    	classEdit.setTextColor( Color.GRAY ); //设置初始字体颜色为灰色
		    	gridLayout.setVisibility( View.VISIBLE );
			}else{
				classEdit.setText( classNames.toString() );
		    	classEdit.setTextColor(Color.BLACK);
		    	gridLayout.setVisibility( View.GONE );
			}
			// This depends on gridAdapter having been created in bindListeners.
			gridAdapter.notifyDataSetChanged();
		}
	}

	public void showMenu()
	{
		LayoutInflater inflater = (LayoutInflater)getSystemService( LAYOUT_INFLATER_SERVICE );
		View view = inflater.inflate( R.layout.menu_popupwindow, null, false );
		List menus = MenuParser.getInstance().getMenu( R.raw.recordsview_menu );
		
		View refView = findViewById( R.id.login_foot );
		// The popup is kept in menuPopup so that the next press of the menu key can find it and
		// dismiss it; its items come from a raw menu resource, and it is placed relative to the
		// footer view.
		menuPopup = new MenuPopupWindow( view, refView, this, menus, itemClickListener );
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new SectionMenuClickListener(this);
}
