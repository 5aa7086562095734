/*
 * Output object that registers itself as its own listener and announces activation changes through
 * Outp.sysOut, adding the app name when it is non-empty.
 */
package de.dalveno.tools;

class OutpClass extends ProtAndOutpClass implements ProtAndOutpListener {
	protected OutpClass() {
		super();
		this.listener = this;
	}
	
	@Override
	public void onSetAktiv(boolean aktiv, Boolean ...showMessage) {
		boolean showMsg = Tools.getOpt(showMessage, true);
		if(showMsg) {
			String fuerAppName = this.appName.isEmpty() ? "" : ("für " + this.appName);
			Outp.sysOut((aktiv ? "Outp aktiviert " : "Outp deaktiviert ") + fuerAppName );
		}
	}
	
}
