package de.dalveno.tools;

import java.util.Arrays;
import java.util.Collections;

/**
 * Holds the two shared objects, each created on first access and then returned for every later
 * call.
 */
public class ProtAndOutp
	{
	private static ProtClass prot;
	private static OutpClass outp;
	
	static
		{
		// Tools zuerst laden: sein static-Block legt über addPackageNames Prot und Outp an. Geschähe das erst
		// während des ersten new OutpClass(), entstünde ein zweites Outp-Objekt.
		Tools.isMac();
		}
	
	public static enum Protlevel
		{
		/**
		 * Comparisons use ordinal, so the order MINI < MIDI < MAXI < SKIP is the filtering rule;
		 * reordering changes which messages pass.
		 */
		MINI, MIDI, MAXI, SKIP;
		
		public boolean istKleinerGleich(Protlevel p)
			{
			if (this.ordinal() <= p.ordinal())
				return true;
			else
				return false;
			}
		
		public boolean istGroesser(Protlevel p)
			{
			if (this.ordinal() > p.ordinal())
				return true;
			else
				return false;
			}
		
		/**
		 * Uses the ordinal order; an empty argument list makes Collections.max throw
		 * NoSuchElementException.
		 */
		public static Protlevel max(Protlevel... aProtlevels)
			{
			return Collections.max(Arrays.asList(aProtlevels));
			}
		
		public static Protlevel min(Protlevel... aProtlevels)
			{
			return Collections.min(Arrays.asList(aProtlevels));
			}
		
		public static String getAll()
			{
			String retVal = "";
			// Each name is followed by a space, giving "MINI MIDI MAXI SKIP " with a trailing
			// blank.
			for (Protlevel protLevel : Protlevel.values())
				retVal += protLevel + " ";
			return retVal;
			}
		}
	
	/**
	 * Stellt sicher, dass immer das gleiche Objekt zurückgeliefert wird.
	 * 
	 * @see Prot
	 */
	protected static ProtClass getOrCreateProt()
		{
		if (prot == null)
			prot = new ProtClass();
		return prot;
		}
	
	/**
	 * Stellt sicher, dass immer das gleiche Outp-Objekt zurückgeliefert wird.
	 * 
	 * @see Outp
	 */
	protected static OutpClass getOrCreateOutp()
		{
		if (outp == null)
			{
			outp = new OutpClass();
			// Only the Outp object is switched active here when it is created.
			outp.setAktivInternal(true);
			}
		return outp;
		}
	
	/**
	 * Setzt den Namen des Programms
	 * 
	 * @param aAppName
	 *           Ein frei wählbarer String
	 */
	public static void setAppName(String aAppName)
		{
		getOrCreateOutp().setAppName(aAppName);
		getOrCreateProt().setAppName(aAppName);
		}
	
	/**
	 * Gibt das Outp-Objekt zurück
	 * 
	 * @see Outp
	 */
	protected static OutpClass getOutp()
		{
		return getOrCreateOutp();
		}
	
	/**
	 * Übergibt die Packagenamen der angegebenen Klassen an Prot und Outp.
	 */
	public static void addPackageNames(Class<?>... aModuleClasses)
		{
		for (Class<?> klasse : aModuleClasses)
			{
			getOrCreateProt().addPackageNames(klasse.getPackage().getName());
			getOrCreateOutp().addPackageNames(klasse.getPackage().getName());
			}
		}
	
	//////////////
	/**
	 * Liefert die übergebenen Optionen als neues Array zurück.
	 */
	public static ProtAndOutpParams[] opts(ProtAndOutpParams... opts)
		{
		// Returns a copy, so later writes to the result do not change an array the caller passed
		// in; the elements themselves are shared.
		ProtAndOutpParams[] retVal = new ProtAndOutpParams[opts.length];
		for(int i=0;i<opts.length;i++)
			retVal[i]=opts[i];
		return retVal;
		}
	
	}
