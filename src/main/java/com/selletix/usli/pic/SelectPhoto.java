/*
 * Keeps an ordered list of PicData entries in which the path acts as the key. The add methods skip
 * a path that is already present, and the path-based remove and lookup go through getIndex.
 * isAllUpload reports upload progress over the list, and getPicData hands out the live list rather
 * than a copy.
 */
package com.selletix.usli.pic;

import com.selletix.usli.model.PicData;

import java.util.ArrayList;

public class SelectPhoto {
	
	private ArrayList<PicData> picDatas = new ArrayList<PicData>();

	public SelectPhoto(){
		
	}
	
	/**
	 * Adding a path that is already in the list does nothing. A new entry starts as not uploaded,
	 * with an empty id.
	 */
	public void addPic(String path){
		if( getIndex(path) < 0 ) {
			PicData picData = new PicData();
			picData.setPath(path);
			picData.setIsUpload(false);
			picData.setPicID("");
			picDatas.add(picData);
		}
	}
	
	/**
	 * Deduplicates on the given entry's path, so an entry whose path is already listed is dropped
	 * even if its other fields differ.
	 */
	public void addPic( PicData picData ){
		if( getIndex( picData.getPath() ) < 0 )
			picDatas.add( picData );
	}
	
	public void removePic(String path){
		int index = getIndex(path);
		if( index >=0  )
			picDatas.remove(index);
	}
	
	/**
	 * An index at or past the end is ignored instead of raising an error.
	 */
	public void removePic(int index){
		if( index < picDatas.size() )
			picDatas.remove( index );
	}
	
	public int size(){
		return picDatas.size();
	}
	
	/**
	 * Linear scan that returns the first entry whose path matches, or -1. For example, with paths
	 * [a, b], getIndex("b") returns 1.
	 */
	public int getIndex(String path){
		int index = -1;
		for( int i = 0; i < picDatas.size(); i ++ ){
			if( picDatas.get(i).getPath().equals(path) ){
				index = i;
				break;
			}
		}
		return index;
	}
	
	public void clear(){
		picDatas.clear();
	}
	
	public PicData getData(int index){
		return picDatas.get(index);
	}
	
	/**
	 * An empty list counts as all uploaded and returns true. The loop stops at the first entry
	 * that is not uploaded.
	 */
	public Boolean isAllUpload(){
		Boolean bl = true;
		for( PicData picData : picDatas ){
			if( !picData.isUpload() ) {
				bl = false;
				break;
			}
		}
		return bl;
	}
	
	/**
	 * Copies the elements into the existing list, so references handed out by getPicData stay
	 * valid; the list from getPicData itself is copied before the clear.
	 */
	public void setPicData( ArrayList<PicData> picDatas ){
		picDatas = new ArrayList<PicData>(picDatas);
		this.picDatas.clear();
		this.picDatas.addAll(picDatas);
	}
	
	public ArrayList<PicData> getPicData(){
		return picDatas;
	}
}
