package com.nd.android.u.chat.message;

import com.nd.android.u.chat.util.TextUtil;

import java.io.Serializable;

/**
 * 消息里的一个附件：图片（类型 256/258/259）或表情（类型 257）。
 * text 是表情编号、本地图片路径（未上传时）或上传后的文件 key；position 是它在正文中的位置。
 */
public class MediaPart implements Serializable {

	private int type;
	private String text;
	private long size;
	private int position;
	private boolean visible;
	private boolean selected;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 子类型无人读取，不保存
	 */
	public void setSubType(int subType) {
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * 图片的文件 key（或本地路径）；表情为编号
	 */
	public String getImageId() {
		return text;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getSizeText() {
		return TextUtil.formatFileSize(size);
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * true：正在上传（显示进度）
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * true：已有发送结果
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * 同 setVisible 的标记：还是本地图片（未上传成功）
	 */
	public boolean isLocal() {
		return visible;
	}

	public void setLocal(boolean local) {
		this.visible = local;
	}

	/**
	 * 同 setSelected 的标记：本地图片已有发送结果，即发送失败
	 */
	public boolean isFailed() {
		return selected;
	}

	public void setFailed(boolean failed) {
		this.selected = failed;
	}

	/**
	 * 消息里传递的内容：文件 key（或表情编号）
	 */
	@Override
	public String toString() {
		return text == null ? "" : text;
	}
}
