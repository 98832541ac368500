/*
 * Reads an array of numeric protocol ids from the response and maps each one to a Protocol through
 * Protocol.Companion.fromId. The list is created once in the constructor and only emptied by
 * clearHandler. parse appends to whatever an earlier parse left, so call clearHandler between
 * parses to get only the latest reply.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.NonNull;

import com.drarefen.epos.models.Protocol;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Parser specialized in parsing a JSONArray of protocols.</p>
 * <p>The returned type is a List<{@link Protocol}></p>
 * 
*/

public class JSONProtocolsParser extends JSONDefaultParser {

	//----------------------------------------------------------------------
	// ========  Instances Variables  ========
	//----------------------------------------------------------------------
	@NonNull
	private List<Protocol> m_list_protocols;
	//----------------------------------------------------------------------
	//========  Getters / Setters  ==========
	//----------------------------------------------------------------------
	@NonNull
	public List<Protocol> getProtocols(){
		return m_list_protocols;
	}
	//----------------------------------------------------------------------
	//========  Constructors  ==========
	//----------------------------------------------------------------------
	public JSONProtocolsParser(){
		super();
		m_list_protocols = new ArrayList<>();
	}
	//----------------------------------------------------------------------
	//========  others methods  ==========
	//----------------------------------------------------------------------
    @Override
    public void clearHandler(){
		super.clearHandler();

		// Empties the protocol list after the base class has reset its own state. This is the only
		// place the list is cleared.
		m_list_protocols.clear();
       
    }
	//----------------------------------------------------------------------
	//========  parse  ==========
	//----------------------------------------------------------------------
	@Override
	public boolean parse(InputStream input) {
		if(!super.parse(input)){
			return false;
		}

		if(hasError()){
			return true;
		}

		if(mResponseArray != null){

			final int length = mResponseArray.length();
			for (int i = 0 ; i < length ; i = i + 1 ) {
				// A bad entry is logged and skipped so the remaining ids still load. This covers
				// getInt failing on a non-numeric value and any exception from fromId. For
				// example, [1, "x", 3] yields two protocols.
				try {
					int pid = mResponseArray.getInt(i);
					Protocol protocol = Protocol.Companion.fromId(pid);
					m_list_protocols.add(protocol);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		}

		// With no response array the parse reports failure. An error reply, by contrast, returns
		// true above.
		return false;
	}
}
