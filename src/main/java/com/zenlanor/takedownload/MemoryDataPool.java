/*
 * Keeps a pool of reusable read buffers, each sized by TakeDownloadEngine's HTTP read buffer size,
 * and fills it with ten at construction. FetchData removes and returns the first pooled item that
 * still has a buffer, or makes a new one. RecycleData puts items back, and clear drops every
 * buffer.
 */
package com.zenlanor.takedownload;

import java.util.ArrayList;
import java.util.Iterator;

public class MemoryDataPool {
    private ArrayList<MemoryData>  _datas   = new ArrayList<>();
    public MemoryDataPool(){
    	for (int i = 0; i < 10; ++i){
    		_datas.add(new MemoryData());
    	}
    }
    public synchronized MemoryData FetchData(){
        MemoryData memoryData   = null;
        Iterator<MemoryData> it = _datas.iterator();
        while (it.hasNext())
        {
        	memoryData   = it.next();
            // Items whose buffer is null are skipped and stay in the list.
            if (memoryData != null && memoryData._readBuf != null) {
                memoryData.Reset();
                it.remove();
                return memoryData;
            }
        }
        // A new item can itself have a null buffer if allocation ran out of memory, so callers
        // must check _readBuf.
        return new MemoryData();
    }
    
    public synchronized void RecycleData(MemoryData memoryData){
        if(memoryData == null) return;
        // The size is checked before adding, so the pool can reach eleven items. Once it holds
        // more than ten, a returned item only loses its buffer.
        if (_datas.size() > 10) {
            memoryData.Release();
        }else {
            _datas.add(memoryData);
        }
    }    
    
    public synchronized void clear(){
    	for( MemoryData data :_datas){
    		if ( data != null ){
    			data.Release();
    		}
    	}
        _datas.clear();
    } 
    
    public class MemoryData
    {
    	public byte[] _readBuf  = null;
    	public MemoryData() {
    	   try {
    		   _readBuf = new byte[ TakeDownloadEngine.GetInstance().GetHttpReadBufferSize() ];  
           } catch (OutOfMemoryError oom) {  
        	   oom.printStackTrace();  
           }   
    	    
    	}
        public void Release() {
        	_readBuf    = null;
        }
        public void Reset() {
        }
    }
}
