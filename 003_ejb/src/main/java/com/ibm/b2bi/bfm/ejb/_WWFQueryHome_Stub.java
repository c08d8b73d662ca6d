package com.ibm.b2bi.bfm.ejb;

import com.ibm.ejs.wlm.client.WLMClient;

import java.rmi.RemoteException;

/**
 * Sends each call through the WLM client's targets when registration succeeded; otherwise every
 * call falls through to the base stub.
 */
public final class _WWFQueryHome_Stub extends _WWFQueryHome_BaseStub {

	public static final int __wlmsgMarkerField__ = 0 ;
	
	//WLM personality layer members
	//_WLM_sid stays null unless the WLM client initializes this stub
	//on the first invocation.
	private transient boolean initialized  = false ; 
	/**
	 * Both fields are transient, so a deserialized stub starts with initialized false and
	 * registers again on its next call.
	 */
	private transient String  _WLM_sid     = null ;
	transient Object          wlmClient    = null;	

	private synchronized void initializeOnce()
	{
		if (!initialized)
		{
			// Set before the lookup so that a failed setup is not retried on every call.
			initialized = true ;

			try {
				// The client is loaded by name and getInstance is invoked as a static method,
				// hence the null target.
				Class clientClass = Class.forName("com.ibm.ejs.wlm.client.WLMClientImpl");

				java.lang.reflect.Method method = clientClass.getMethod("getInstance", null);

				wlmClient = method.invoke(null, null);

				WLMClient wlm = (WLMClient)wlmClient;

				// Any failure here is swallowed and leaves _WLM_sid null, so calls go straight to
				// the base stub.
				_WLM_sid = wlm.initialize(this,WWFQueryHome.class);
			}	catch (Exception e) { }
		}
	}

	public void remove(javax.ejb.Handle arg0) throws RemoteException, javax.ejb.RemoveException {

		// If this is not a clusterable stub simply make super call then return...
		initializeOnce();
		if (_WLM_sid == null) { super.remove(arg0) ; return ; }

		_WWFQueryHome_Stub s ;
		WLMClient          wlm = (WLMClient) wlmClient ;

		// Each target is another stub of this class; a null target ends the loop.
		while ((s = (_WWFQueryHome_Stub) wlm.getNextTarget(_WLM_sid,this)) != null)
		{
			// postInvoke is reported only after the call on the target succeeds.
			try { s.remove(arg0); wlm.postInvoke(_WLM_sid,this,s) ; return ; }
			catch (Exception e)
			{
				// The WLM client decides whether this failure allows moving on to the next target.
				boolean tryAgain = wlm.handleRemoteException(_WLM_sid,this,s,e) ;
				if (!tryAgain)
				{
					// Declared exceptions are rethrown unchanged; anything else becomes a bare
					// RemoteException without the original as its cause.
					if (e instanceof RemoteException) throw (RemoteException) e;
					if (e instanceof javax.ejb.RemoveException) throw (javax.ejb.RemoveException) e;
					// Some other exception, surface it as a RemoteException
					throw new RemoteException();
				}
			}
		}

		// No more targets, throw exception
		throw new java.rmi.NoSuchObjectException("");
	}


	public void remove(java.lang.Object arg0) throws RemoteException, javax.ejb.RemoveException {

		// If this is not a clusterable stub simply make super call then return...
		initializeOnce();
		if (_WLM_sid == null) { super.remove(arg0) ; return ; }

		_WWFQueryHome_Stub s ;
		WLMClient          wlm = (WLMClient) wlmClient ;

		while ((s = (_WWFQueryHome_Stub) wlm.getNextTarget(_WLM_sid,this)) != null)
		{
			try { s.remove(arg0); wlm.postInvoke(_WLM_sid,this,s) ; return ; }
			catch (Exception e)
			{
				boolean tryAgain = wlm.handleRemoteException(_WLM_sid,this,s,e) ;
				if (!tryAgain)
				{
					if (e instanceof RemoteException) throw (RemoteException) e;
					if (e instanceof javax.ejb.RemoveException) throw (javax.ejb.RemoveException) e;
					// Some other exception, surface it as a RemoteException
					throw new RemoteException();
				}
			}
		}

		// No more targets, throw exception
		throw new java.rmi.NoSuchObjectException("");
	}

	@Override
    public javax.ejb.EJBMetaData getEJBMetaData() throws RemoteException {

		// If this is not a clusterable stub simply make super call then return...
		initializeOnce();
		if (_WLM_sid == null) { return super.getEJBMetaData() ; }

		_WWFQueryHome_Stub s ;
		WLMClient          wlm = (WLMClient) wlmClient ;

		while ((s = (_WWFQueryHome_Stub) wlm.getNextTarget(_WLM_sid,this)) != null)
		{
			try { javax.ejb.EJBMetaData result = s.getEJBMetaData(); wlm.postInvoke(_WLM_sid,this,s) ; return result;}
			catch (Exception e)
			{
				boolean tryAgain = wlm.handleRemoteException(_WLM_sid,this,s,e) ;
				if (!tryAgain)
				{
					if (e instanceof RemoteException) throw (RemoteException) e;
					// Some other exception, surface it as a RemoteException
					throw new RemoteException();
				}
			}
		}

		// No more targets, throw exception
		throw new java.rmi.NoSuchObjectException("");
	}



	@Override
    public com.ibm.b2bi.bfm.ejb.WWFQuery create() throws javax.ejb.CreateException, RemoteException {

		// If this is not a clusterable stub simply make super call then return...
		initializeOnce();
		if (_WLM_sid == null) { return super.create() ; }

		_WWFQueryHome_Stub s ;
		WLMClient          wlm = (WLMClient) wlmClient ;

		while ((s = (_WWFQueryHome_Stub) wlm.getNextTarget(_WLM_sid,this)) != null)
		{
			try { com.ibm.b2bi.bfm.ejb.WWFQuery result = s.create(); wlm.postInvoke(_WLM_sid,this,s) ; return result;}
			catch (Exception e)
			{
				boolean tryAgain = wlm.handleRemoteException(_WLM_sid,this,s,e) ;
				if (!tryAgain)
				{
					if (e instanceof javax.ejb.CreateException) throw (javax.ejb.CreateException) e;
					if (e instanceof RemoteException) throw (RemoteException) e;
					// Some other exception, surface it as a RemoteException
					throw new RemoteException();
				}
			}
		}

		// No more targets, throw exception
		throw new java.rmi.NoSuchObjectException("");
	}

	// Releases this stub's sid from the WLM client when the stub is collected.

	protected void finalize() throws Throwable {

		// Only a stub that received a sid has anything to release.
		if (_WLM_sid != null)
		((WLMClient)wlmClient).finalize(_WLM_sid,this);

		super.finalize();
	}
}
