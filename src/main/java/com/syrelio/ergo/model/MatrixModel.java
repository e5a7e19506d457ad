/*
 * Maps one MATRIX element: a numeric ID plus text fields for type, exercise id, body part, posture
 * type, three point codes, GOOD and NORMAL values, and tip and result text for good, normal and
 * bad outcomes. Every field except ID is optional, so a MATRIX with only an ID still parses and
 * the rest stay null. All values other than ID stay strings, so any numeric meaning has to be
 * parsed by callers.
 */
package com.syrelio.ergo.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "MATRIX", strict = false)
public class MatrixModel {

	/**
	 * ID has no required flag, so Simple XML's default applies and a MATRIX without ID fails to
	 * parse.
	 */
	@Element(name = "ID")
	private int id;
	@Element(name = "TYPE", required = false)
	private String type;
	/**
	 * Kept as a String here, unlike the int EXERCISEID in ExerciseDetailModel, so matching the two
	 * needs a conversion.
	 */
	@Element(name = "EXERCISEID", required = false)
	private String exerciseId;
	@Element(name = "BODYPART", required = false)
	private String bodyPart;
	@Element(name = "POSTURETYPE", required = false)
	private String postureType;
	@Element(name = "POINTCODE1", required = false)
	private String pointCode1;
	@Element(name = "POINTCODE2", required = false)
	private String pointCode2;
	@Element(name = "POINTCODE3", required = false)
	private String pointCode3;
	/**
	 * GOOD and NORMAL have no BAD counterpart, whereas the tip and result groups each come in
	 * good, normal and bad.
	 */
	@Element(name = "GOOD", required = false)
	private String good;
	@Element(name = "NORMAL", required = false)
	private String normal;
	@Element(name = "TIPGOOD", required = false)
	private String tipGood;
	@Element(name = "TIPNORMAL", required = false)
	private String tipNormal;
	@Element(name = "TIPBAD", required = false)
	private String tipBad;
	@Element(name = "RESULTGOOD", required = false)
	private String resultGood;
	@Element(name = "RESULTNORMAL", required = false)
	private String resultNormal;
	@Element(name = "RESULTBAD", required = false)
	private String resultBad;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPostureType() {
		return postureType;
	}

	public void setPostureType(String postureType) {
		this.postureType = postureType;
	}

	public String getPointCode1() {
		return pointCode1;
	}

	public void setPointCode1(String pointCode1) {
		this.pointCode1 = pointCode1;
	}

	public String getPointCode2() {
		return pointCode2;
	}

	public void setPointCode2(String pointCode2) {
		this.pointCode2 = pointCode2;
	}

	public String getPointCode3() {
		return pointCode3;
	}

	public void setPointCode3(String pointCode3) {
		this.pointCode3 = pointCode3;
	}

	public String getGood() {
		return good;
	}

	public void setGood(String good) {
		this.good = good;
	}

	public String getNormal() {
		return normal;
	}

	public void setNormal(String normal) {
		this.normal = normal;
	}

	public String getTipGood() {
		return tipGood;
	}

	public void setTipGood(String tipGood) {
		this.tipGood = tipGood;
	}

	public String getTipNormal() {
		return tipNormal;
	}

	public void setTipNormal(String tipNormal) {
		this.tipNormal = tipNormal;
	}

	public String getTipBad() {
		return tipBad;
	}

	public void setTipBad(String tipBad) {
		this.tipBad = tipBad;
	}

	public String getResultGood() {
		return resultGood;
	}

	public void setResultGood(String resultGood) {
		this.resultGood = resultGood;
	}

	public String getResultNormal() {
		return resultNormal;
	}

	public void setResultNormal(String resultNormal) {
		this.resultNormal = resultNormal;
	}

	public String getResultBad() {
		return resultBad;
	}

	public void setResultBad(String resultBad) {
		this.resultBad = resultBad;
	}

	public String getExerciseId() {
		return exerciseId;
	}

	public void setExerciseId(String exerciseId) {
		this.exerciseId = exerciseId;
	}

	public String getBodyPart() {
		return bodyPart;
	}

	public void setBodyPart(String bodyPart) {
		this.bodyPart = bodyPart;
	}
}
