package ZalnoRo;

import java.util.Hashtable;

/**
 * Lets one holder per key pass at a time: setTimeout claims the key, waiting for it at most the
 * timeout in ms (0: no limit) before a BusyException, and start releases it.
 */
class ReplicateSync extends TimedAction{
	
	private static final Object LOCK = new Object();
	private static final Hashtable<String,Waiter> waiters = new Hashtable<String, Waiter>();
	 private String key;
	 
	 class Waiter{
		 public Object monitor = new Object();
		 public volatile boolean signaled = true;
	 }
	 
 	public ReplicateSync(String key) throws CollectorException {
 		this.key = key;
	}

	@Override
	public void setTimeout(int timeout) throws Exception {
		Waiter w = null;
		synchronized(LOCK){
			if(waiters.containsKey(key)){
				w = waiters.get(key);
			}else{
				w = new Waiter();
				waiters.put(key,w);
			}
			// The first caller finds signaled true, clears it and goes on without waiting.
			if(w.signaled){
				w.signaled = false;
				return;
			}
		}		
		long end = System.currentTimeMillis() + timeout;
		while(true){
			synchronized(w){
				try{
					// The wait lasts at most the time left (0: no limit); start() wakes it.
					if(!w.signaled){
						waitOn(w, timeout == 0 ? 0 : (int)Math.max(1, end - System.currentTimeMillis()));
					}
				}catch(Exception e){
					throw new BusyException("Replicate is busy.");
				}
			}
			// The key goes to the waiter that finds it released; one whose time is up without
			// it is busy, so only one holder runs at a time.
			synchronized(LOCK){
				if(w.signaled){
					w.signaled = false;
					return;
				}
			}
			if(timeout != 0 && System.currentTimeMillis() >= end){
				throw new BusyException("Replicate is busy.");
			}
		}
	}

	@Override
	public void start() throws Exception {
		synchronized(LOCK){
			String k = key;
			if(waiters.containsKey(k)){
				Waiter w = waiters.get(key);
				// Sets the flag before notifying, so a caller that has not yet begun waiting takes
				// the key on its next attempt.
				w.signaled = true;
				synchronized(w){
					notifyWaiter(w);
				}
			}
		}
	}
	private static void waitOn(Object lock, int timeout) throws Exception{
		try {
			lock.wait(timeout);
		} catch (InterruptedException e) {
			// ignore
		}
	}
	private static void notifyWaiter(Object lock) throws Exception{
		lock.notify();
	}
}
