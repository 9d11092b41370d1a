/*
 * Holds a seckill subject's id and subject name as read-only strings.
 */
package com.alderia.brotherjade.model;

import java.io.Serializable;

public class SeckillSubjectModel implements Serializable {

	private String id;
	private String subjectName;

	public String getId() {
		return id;
	}

	public String getSubjectName() {
		return subjectName;
	}
}
