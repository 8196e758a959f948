package telrimex.srb.cococ.Bean;

/**
 * 이름과 값 한 쌍 (서버로 보내는 파라미터)
 */
public class NameCode_Bean {

	private String name;
	private String code;

	public NameCode_Bean(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}
}
