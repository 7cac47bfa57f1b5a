/*
 * Renders a selectable class row whose checkbox reflects membership in a list shared with the
 * caller. bind() looks for an entry with the same grade id in that list. If one exists, it becomes
 * the row's section, so later toggles act on the object already held in the list instead of the
 * one passed in. Row clicks and checkbox changes go to ClassCheckClickListener and
 * ClassCheckChangeListener, which are given this view.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.cloud.bean.Grade;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.oap.R;

import java.util.ArrayList;
import java.util.Iterator;

public class SelectSectionItemView extends LinearLayout {
    Context context; //上下文对象
    Handler handler; //handler对象
    ArrayList selectedSections;
    Grade section; //班级信息
    /**
     * Field initialisers run before the constructor body, so both listeners already exist when
     * initViews() attaches them.
     */
    protected View.OnClickListener clickListener
            = new ClassCheckClickListener(this);
    CompoundButton.OnCheckedChangeListener checkListener
            = new ClassCheckChangeListener(this);
    private LinearLayout sectionLayout; //班级信息容器
    CheckBox checkBox; //复选框
    private TextView nameView; //班级名

    public SelectSectionItemView(Context context, ArrayList list, Handler handler) {
        super(context);
        this.handler = handler;
        selectedSections = list;
        this.context = context;
        initViews();
    }

    /*初始化班级信息容器*/
    public void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.select_section_item, this, true);
        sectionLayout = (LinearLayout) findViewById(R.id.classitem_layout);
        nameView = (TextView) findViewById(R.id.section_name);
        checkBox = (CheckBox) findViewById(R.id.select_class_item_checkbox);
        sectionLayout.setOnClickListener(clickListener);
        checkBox.setOnCheckedChangeListener(checkListener);
    }

    public void bind(Grade grade) {
        // A null grade leaves the row showing whatever was bound to it before.
        if (grade != null) {
            // The passed grade starts unselected. Only an entry found in the list is marked
            // selected.
            grade.setSelected(false);
            int i = grade.getGradeId();
            Iterator iterator = selectedSections.iterator();
            Grade tmpgrade;
            // The loop stops at the first list entry whose grade id matches, or falls back to the
            // passed grade when none does. For example, id 7 with a list holding ids 3 and 7 picks
            // the list's entry for 7 and marks it selected.
            do {
                if (!iterator.hasNext()) {
                    tmpgrade = grade;
                    break;
                }
                tmpgrade = (Grade) iterator.next();
                if (i != tmpgrade.getGradeId())
                    continue;
                tmpgrade.setSelected(true);
                break;
            } while (true);
            section = tmpgrade;
            nameView.setText(StringUtil.format(section.getGradeName()));
            // CompoundButton notifies its change listener only when this call actually changes the
            // checked state, such as when a reused row switches from checked to unchecked.
            if (tmpgrade.isSelected())
                checkBox.setChecked(true);
            else
                checkBox.setChecked(false);
        }
    }
}
