// Stand-in for the Qiyu customer-service SDK's product card shown in a session.
package com.qiyukf.unicorn.api;

public class ProductDetail {
	private String title;
	private String picture;
	private String note;
	private String desc;
	private boolean alwaysSend;

	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		return "ProductDetail[title=" + title + ", picture=" + picture + ", note=" + note
				+ ", desc=" + desc + ", alwaysSend=" + alwaysSend + "]";
	}

	public static class Builder {
		private final ProductDetail detail = new ProductDetail();

		public Builder setTitle(String title) {
			detail.title = title;
			return this;
		}

		public Builder setPicture(String picture) {
			detail.picture = picture;
			return this;
		}

		public Builder setNote(String note) {
			detail.note = note;
			return this;
		}

		public Builder setDesc(String desc) {
			detail.desc = desc;
			return this;
		}

		public Builder setAlwaysSend(boolean alwaysSend) {
			detail.alwaysSend = alwaysSend;
			return this;
		}

		public ProductDetail create() {
			return detail;
		}
	}
}
