/*
 * Hive UDF that sorts a payment into fixed-width price bands of the given span, labelled with a
 * zero-padded index. Every payment of fifteen spans or more falls into one open-ended band.
 */
package com.ralnelin.plt.hive.udf.newbi;

import org.apache.hadoop.hive.ql.exec.UDF;

public class PriceStage extends UDF{
	
	public String evaluate(double payment,String priceSpanStr) {
		// The span arrives as a string, so a value that is not numeric makes Integer.valueOf throw
		// NumberFormatException.
		Integer priceSpan=Integer.valueOf(priceSpanStr);
		Long maxPrice=getMaxPrice(priceSpan);
		if(payment>=maxPrice){
			return getStageIndex(99)+"_"+maxPrice.toString()+"+";
		}
		int stageV=(int)(payment/priceSpan);
		// With span 100 and payment 250, stageV is 2, which gives 002_200-300. A payment of 1500
		// or more gives 099_1500+ instead.
		return getStageIndex(stageV)+"_"+stageV*priceSpan+"-"+((stageV+1)*priceSpan);
	}
	
	
	private String getStageIndex(int index){
		if(index>=10){
			return "0"+index;
		}
		return "00"+index;
	}
	
	
	private long getMaxPrice(int priceSpan){
		return priceSpan*15;
	}
	
	
	public static void main(String[] args) {
	}
}
