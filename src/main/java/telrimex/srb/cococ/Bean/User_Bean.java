/*
 * Holds one user row: eight string fields, each with a getter and setter. The bean does no
 * checking or conversion, so values keep the form the database stored.
 */
package telrimex.srb.cococ.Bean;

/**
 * user 테이블의 한 행
 */
public class User_Bean {

	private String u_id;
	private String u_pwd;
	private String u_uid;
	private String device_id;
	/**
	 * The flag fields hold strings such as "Y" or "N"; the DAO test reads login_state back as "N"
	 * and push_state as "Y".
	 */
	private String login_keep;
	private String login_simple;
	private String login_state;
	private String push_state;

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getU_pwd() {
		return u_pwd;
	}

	public void setU_pwd(String u_pwd) {
		this.u_pwd = u_pwd;
	}

	public String getU_uid() {
		return u_uid;
	}

	public void setU_uid(String u_uid) {
		this.u_uid = u_uid;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getLogin_keep() {
		return login_keep;
	}

	public void setLogin_keep(String login_keep) {
		this.login_keep = login_keep;
	}

	public String getLogin_simple() {
		return login_simple;
	}

	public void setLogin_simple(String login_simple) {
		this.login_simple = login_simple;
	}

	public String getLogin_state() {
		return login_state;
	}

	public void setLogin_state(String login_state) {
		this.login_state = login_state;
	}

	public String getPush_state() {
		return push_state;
	}

	public void setPush_state(String push_state) {
		this.push_state = push_state;
	}
}
