/*
 * Hive UDF that maps a receiver state string to an entry from a fixed table, or to a fallback
 * entry when nothing matches. The class initializer Base64-decodes both embedded constants using
 * the platform default charset. It splits the decoded table on commas into StateList and keeps the
 * decoded fallback in unknow. evaluate then checks the entries in list order.
 */
package com.ralnelin.plt.hive.udf.newbi;

import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.hive.ql.exec.UDF;

import sun.misc.BASE64Decoder;

public class StateHandler extends UDF{
	
	/**
	 * Holds the comma-separated table entries, which are decoded only once, in the static block.
	 */
	private static String encode_state="5rGf6IuPOuWNjuS4nOWcsOWMuizljJfkuqw65Y2O5YyX5Zyw5Yy6LOa1meaxnzrljY7kuJzlnLDljLos6L695a6BOuS4nOWMl+WcsOWMuizkupHljZc66KW/5Y2X5Zyw5Yy6LOemj+W7ujrljY7ljZflnLDljLos6LS15beeOuilv+WNl+WcsOWMuizlub/kuJw65Y2O5Y2X5Zyw5Yy6LOays+WMlzrljY7ljJflnLDljLos5rKz5Y2XOuWNjuS4reWcsOWMuizlsbHkuJw65Y2O5Lic5Zyw5Yy6LOilv+iXjzropb/ljZflnLDljLos5LiK5rW3OuWNjuS4nOWcsOWMuizlm5vlt5066KW/5Y2X5Zyw5Yy6LOmHjeW6hjropb/ljZflnLDljLos5YaF6JKZ5Y+kOuWNjuWMl+WcsOWMuizlroHlpI866KW/5YyX5Zyw5Yy6LOmdkua1tzropb/ljJflnLDljLos5rW35Y2XOuWNjuWNl+WcsOWMuizmvrPpl6g65YW25LuW5Zyw5Yy6LOmmmea4rzrlhbbku5blnLDljLos5aSp5rSlOuWNjuWMl+WcsOWMuizpu5HpvpnmsZ865Lic5YyX5Zyw5Yy6LOW5v+ilvzrljY7ljZflnLDljLos5paw55aGOuilv+WMl+WcsOWMuizmsZ/opb865Y2O5Lit5Zyw5Yy6LOWPsOa5vjrlhbbku5blnLDljLos5rmW5YyXOuWNjuS4reWcsOWMuizpmZXopb866KW/5YyX5Zyw5Yy6LOa5luWNlzrljY7kuK3lnLDljLos5a6J5b69OuWNjuS4nOWcsOWMuiznlJjogoM66KW/5YyX5Zyw5Yy6LOWQieaelzrkuJzljJflnLDljLos5bGx6KW/OuWNjuWMl+WcsOWMug==";
	
	private static String encode_unknow="5pyq55+l55yB5Lu9OuacquefpeWcsOWMug==";
	
	private static String unknow=null;
	
	private static List<String> StateList=new ArrayList<String>();
	
	static{
		BASE64Decoder decoder=new BASE64Decoder();
		String state=null;
		try {
			state=new String(decoder.decodeBuffer(encode_state));
			unknow=new String(decoder.decodeBuffer(encode_unknow));
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("-------------"+state);
		String[] states=state.split(",");
		for(String s:states){
			StateList.add(s);
		}
		
	}
	
	public String evaluate(String receiver_state) throws Exception{
		if(receiver_state==null){
			// Null input returns the decoded fallback entry, not null.
			return unknow;
		}
		for(String s:StateList){
			// Only the part of each entry before its first colon is used, as a prefix of the
			// input, but the whole entry is returned. Because the first matching entry wins, list
			// order decides between overlapping prefixes.
			if(receiver_state.startsWith(s.split(":")[0])){
				return s;
			}
		}
		
		return unknow;
	}
	
	
	public static void main(String[] args) {
		for(String s:StateList){
		}
	}
}
