/*
 * Merges an externally computed PKCS#7 signature value and a seal image into a PDF with the seal
 * library, then verifies the signed file. Each method derives the path of a prepared input from
 * dto.src by swapping the extension for "min.pdf" and reads that file. It then builds a
 * GraphicAppearance for its placement style: a fixed box, field name only, or a cross-page seal.
 * It picks RSA with SHA-256 or SM2 with SM3 from algorithmType, writes the combined PDF over src,
 * and removes the prepared file. The prepared file must exist before any call. The only shared
 * state is the provider registered when the class loads.
 */
package com.quavania.buyer.util;

import cfca.sadk.com.itextpdf.kernel.geom.Rectangle;
import cfca.sadk.lib.crypto.JCrypto;
import cfca.sadk.org.bouncycastle.jce.provider.BouncyCastleProvider;
import cfca.sadk.seal.base.bean.appearance.GraphicAppearance;
import cfca.sadk.seal.base.bean.sign.SealVerifyResult;
import cfca.sadk.seal.base.util.AsynCFCASigner;
import cfca.sadk.seal.util.AsyncSignatureUtil;
import cfca.sadk.seal.util.VerifyUtil;
import cfca.sadk.system.FileHelper;
import cfca.sadk.system.Mechanisms;
import cfca.sadk.util.Base64;

import com.quavania.buyer.constant.CommonConstants;
import com.quavania.buyer.dto.CombineSignDto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.Security;

/**
 * pdf外部合并签名工具类
 *
 */
public class CombineSignUtil {

	/**
	 * A single provider instance is shared by all methods and registered once in the static block
	 * below.
	 */
	private static final BouncyCastleProvider provider = new BouncyCastleProvider();

	static {
		Security.addProvider(provider);
	}

	/**
	 * 单组模板-云签名合成签名
	 *
	 * @param dto
	 * @return
	 * @throws Exception
	 */
	public static Boolean synthesisSignature(CombineSignDto dto) throws Exception {
		// The seal image arrives Base64-encoded in the dto and is decoded to raw image bytes for
		// the appearance.
		byte[] stamperSrc = Base64.decode(dto.getSealImage());
		// Everything from the last dot on is replaced. For example, "/tmp/c.pdf" has its last dot
		// at index 6, so filePath becomes "/tmp/cmin.pdf". A dot at index 0 or no dot at all keeps
		// the whole path before the suffix.
		Integer len = dto.getSrc().lastIndexOf(".");
		String filePath = dto.getSrc().substring(0, len > 0 ? len : dto.getSrc().length()) + "min.pdf";
		String FilePathExternal = dto.getSrc();
		String signFieldName = dto.getSignFieldName();
		int coordinatePage = dto.getCoordinatePage();
		String signatureReason = dto.getReason();
		float coordinateTransverse = dto.getCoordinateTransverse().floatValue();
		float coordinateLongitudinal = dto.getCoordinateLongitudinal().floatValue();
		GraphicAppearance appearance = new GraphicAppearance();
		appearance.setPageNum(coordinatePage); // 1.签章页码
		appearance.setReason(signatureReason);// 2.签章理由
		appearance.setSignFieldName(signFieldName);// 3.签章域
		// The seal box has its corner at the dto's transverse and longitudinal coordinates and is
		// 200 by 200 units; the image is then centred in it below.
		appearance.setRectangle(new Rectangle(coordinateTransverse, coordinateLongitudinal, 200, 200));// 4.盖章位置
		appearance.setLocation("Ghent");// 5.地址
		appearance.setStamperSr(stamperSrc);// 6.设置签章的图片
		appearance.setTransparency(1);// 设置签章图片的透明度
		appearance.setCenterCoordinate();// 签章图片居中于所设矩形

		// 得到签名值
		String p7Sig = dto.getSignatureValue();
		// 外部合成签名对象
		AsynCFCASigner p7Signer = null;
		// algorithmType chooses the mechanism the signature value was made with: the abroad
		// constant means SHA-256 with RSA, the internal one SM3 with SM2. It must match how the
		// value was computed, or verification will not pass.
		if (CommonConstants.ALGORITHMTYPE_ABROAD.equals(dto.getAlgorithmType())) {
			p7Signer = new AsynCFCASigner(Base64.decode(p7Sig), Mechanisms.M_SHA256_RSA);
		} else if (CommonConstants.ALGORITHMTYPE_INTERNAL.equals(dto.getAlgorithmType())) {
			p7Signer = new AsynCFCASigner(Base64.decode(p7Sig), Mechanisms.M_SM3_SM2);
		}
		// The signed result is combined in memory and written over src only once combining has
		// succeeded, so a failure is rethrown with src unchanged.
		FileInputStream fileInputStream = new FileInputStream(filePath);
		ByteArrayOutputStream signedOutputStream = new ByteArrayOutputStream();
		FileOutputStream fileOutputStream = null;
		// The input stream is opened before this try. A missing prepared file therefore throws
		// FileNotFoundException straight out, before any output stream is opened or any delete is
		// attempted.
		try {
			AsyncSignatureUtil.combineExternalP7Signature(fileInputStream, signedOutputStream, appearance, p7Signer);
			fileOutputStream = new FileOutputStream(FilePathExternal);
			fileOutputStream.write(signedOutputStream.toByteArray());
		} catch (Exception e) {
			// The trace is printed and the same exception is rethrown, so callers still see the
			// failure.
			e.printStackTrace();
			throw e;
		} finally {
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
			if (fileInputStream != null) {
				fileInputStream.close();
			}
			// The prepared file is removed whether combining succeeded or failed, because this
			// runs in finally.
			FileUtil.delete(filePath);
		}
		// 5.验证pdf文档签名值的完整性
		SealVerifyResult verifyResult = VerifyUtil.verify(FileHelper.read(FilePathExternal));
		// Verification reads back the file just written over src. A false result is returned as
		// is, and the written file stays in place.
		return verifyResult.getVerifyResult();
	}

	/**
	 * 批量盖章
	 *
	 * @param dto
	 * @return
	 * @throws Exception
	 */
	public static Boolean batchSynthesisSignature(CombineSignDto dto) throws Exception {
		// Security.addProvider does nothing when a provider of the same name is already installed,
		// so repeating the static block's registration has no further effect.
		Security.addProvider(provider);

		// The seal image is decoded with the commons-codec Base64 here, while the signature value
		// below still uses the seal library's Base64.
		byte[] stamperSrc = new org.apache.commons.codec.binary.Base64().decode(dto.getSealImage());

		String src = dto.getSrc();
		// As in synthesisSignature, a path with no dot gets the suffix on the whole path.
		Integer len = src.lastIndexOf(".");
		String filePath = src.substring(0, len > 0 ? len : src.length())+"min.pdf";
		//合成盖章后文件存放路径
		String filePath_external = dto.getSrc();

		// 2.签章
		// 2.1 创建签名图片对象
		GraphicAppearance appearance = new GraphicAppearance();
		appearance.setSignFieldName(dto.getSignFieldName());// 签章域
		// Unlike synthesisSignature, no rectangle is set. Page 0 and the signature field name are
		// all the placement this appearance is given.
		appearance.setPageNum(0);
		appearance.setReason(dto.getReason());
		appearance.setGSBlendMode(0); // 0(default), 1(Multiply 图章实体效果),
										// 2(Screen 图章空心效果), 3(Difference),
										// 4(Luminosity)
		appearance.setLocation(dto.getLocation());
		// The seal is drawn at 0.8 opacity here, where synthesisSignature uses 1.
		appearance.setTransparency(0.8f); // 设置透明度 0.0-1.0
		// 图片常规水印图片
		appearance.setStamperSr(stamperSrc);

		// JSOFT_LIB(软质库)
		String deviceName = "JSOFT_LIB";
		// Initializes the library's software crypto device before the signer is built;
		// synthesisSignature does not do this step.
		JCrypto.getInstance().initialize(deviceName, null);
		// 得到签名值
		String p7Sig = dto.getSignatureValue();

		// 外部合成签名对象
		AsynCFCASigner p7Signer = null;
		if (CommonConstants.ALGORITHMTYPE_ABROAD.equals(dto.getAlgorithmType())) {
			p7Signer = new AsynCFCASigner(Base64.decode(p7Sig), Mechanisms.M_SHA256_RSA);
		} else if (CommonConstants.ALGORITHMTYPE_INTERNAL.equals(dto.getAlgorithmType())) {
			p7Signer = new AsynCFCASigner(Base64.decode(p7Sig), Mechanisms.M_SM3_SM2);
		}
		FileInputStream fileInputStream = new FileInputStream(filePath);
		ByteArrayOutputStream signedOutputStream = new ByteArrayOutputStream();
		FileOutputStream fileOutputStream = null;
		try {
			// Same combine-then-overwrite order as synthesisSignature: src is opened for writing
			// only after combining returns.
			AsyncSignatureUtil.combineExternalP7Signature(fileInputStream, signedOutputStream, appearance, p7Signer);
			fileOutputStream = new FileOutputStream(filePath_external);
			fileOutputStream.write(signedOutputStream.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
			if (fileInputStream != null) {

				fileInputStream.close();
			}
		}

		// 5.验证pdf文档签名值的完整性
		SealVerifyResult verifyResult = VerifyUtil.verify(FileHelper.read(filePath_external));
		// Here the prepared file is deleted only after verification, not in finally. If combining
		// or verification throws, this line is not reached, and File.delete's boolean result is
		// ignored.
		File file=new File(filePath);
		file.delete();
		return verifyResult.getVerifyResult();
	}

	/**
	 * 关键字盖章合同
	 *
	 * @param dto
	 * @return
	 * @throws Exception
	 */
	public static Boolean synthesisSignatureKeyword(CombineSignDto dto) throws Exception {
		// 得到待签章印章的Base64编码
		byte[] stamperSrc = Base64.decode(dto.getSealImage());
		// 待签章pdf文件的路径
		Integer len = dto.getSrc().lastIndexOf(".");
		// Derives the prepared path the same way as the other methods; for example, "/a/b.pdf"
		// gives "/a/bmin.pdf".
		String filePath = dto.getSrc().substring(0, len > 0 ? len : dto.getSrc().length()) + "min.pdf";
		// 已签章pdf文件的路径
		String filePath_external = dto.getSrc();
		// 2.签章
		// 2.1 创建签名图片对象
		GraphicAppearance appearance = new GraphicAppearance();
		// 2.2 设置GraphicAppearance对象的属性
		appearance.setSignFieldName(dto.getSignFieldName());// 签章域
		// As in batchSynthesisSignature, no rectangle is set, so page 0 and the field name are the
		// only placement given.
		appearance.setPageNum(0);
		appearance.setReason(dto.getReason());
		appearance.setGSBlendMode(0); // 0(default), 1(Multiply 图章实体效果),
										// 2(Screen 图章空心效果), 3(Difference),
										// 4(Luminosity)
		appearance.setLocation(dto.getLocation());
		appearance.setTransparency(0.8f); // 设置透明度 0.0-1.0
		appearance.setStamperSr(stamperSrc);// 设置签章的图片
		// JSOFT_LIB(软质库)
		String deviceName = "JSOFT_LIB";
		// Initializes the software crypto device before the signer is built, as
		// batchSynthesisSignature does.
		JCrypto.getInstance().initialize(deviceName, null);
		// 得到签名值
		String p7Sig = dto.getSignatureValue();
		// 外部合成签名对象
		AsynCFCASigner p7Signer = null;
		if (CommonConstants.ALGORITHMTYPE_ABROAD.equals(dto.getAlgorithmType())) {
			p7Signer = new AsynCFCASigner(Base64.decode(p7Sig), Mechanisms.M_SHA256_RSA);
		} else if (CommonConstants.ALGORITHMTYPE_INTERNAL.equals(dto.getAlgorithmType())) {
			p7Signer = new AsynCFCASigner(Base64.decode(p7Sig), Mechanisms.M_SM3_SM2);
		}
		FileInputStream fileInputStream = new FileInputStream(filePath);
		ByteArrayOutputStream signedOutputStream = new ByteArrayOutputStream();
		FileOutputStream fileOutputStream = null;
		try {
			AsyncSignatureUtil.combineExternalP7Signature(fileInputStream, signedOutputStream, appearance, p7Signer);
			fileOutputStream = new FileOutputStream(filePath_external);
			fileOutputStream.write(signedOutputStream.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
			if (fileInputStream != null) {
				fileInputStream.close();
			}
			// Removes the prepared file in finally, on success and on failure alike.
			FileUtil.delete(filePath);
		}
		// 5.验证pdf文档签名值的完整性
		SealVerifyResult verifyResult = VerifyUtil.verify(FileHelper.read(filePath_external));
		// Returns the library's verification verdict for the signed src file.
		return verifyResult.getVerifyResult();
	}

	/**
	 * 通用方法，支持骑缝章
	 *
	 * @param dto
	 * @return
	 * @throws Exception
	 */
	public static Boolean gapSynthesisSignature(CombineSignDto dto) throws Exception {
		// 得到待签章印章的Base64编码
		byte[] stamperSrc = Base64.decode(dto.getSealImage());
		// 待签章pdf文件的路径
		String src = dto.getSrc();
		// As in synthesisSignature, a path with no dot gets the suffix on the whole path.
		Integer len = src.lastIndexOf(".");
		String filePath = src.substring(0, len > 0 ? len : src.length()) + "min.pdf";
		// 已签章pdf文件的路径
		String filePath_external = dto.getSrc();
		// 2.签章
		// 2.1 创建pdf签名图片模型
		GraphicAppearance appearance = new GraphicAppearance();
		appearance.setSignFieldName(dto.getSignFieldName());// 签章域
		appearance.setStartPageNum(-1); // -1，0表示从第一页开始执行骑缝，也支持正数，表示从指定页(正数表示的是实际页，从1开始，0，-1都表示首页)开始执行骑缝
		appearance.setEndPageNum(-1); // -1，0表示执行到最后一页结束
		// The reason is fixed here, so any reason set on the dto is not used by this method.
		appearance.setReason("同意签章");
		// The first and last page percentages come from the dto and are passed straight to the
		// appearance.
		appearance.setFirstPagePercent(dto.getFirstPagePercent());
		appearance.setLastPagePercent(dto.getLastPagePercent());
		// Rectangle takes x, y, width and height: the transverse coordinate is x and the longitudinal
		// one y, as in synthesisSignature, and the box is 100 by 100.
		Rectangle r = new Rectangle(dto.getCoordinateTransverse().floatValue(), dto.getCoordinateLongitudinal().floatValue(), 100, 100);
		// The rectangle's position comes from the dto, but its 100 by 100 size is fixed.
		appearance.setRectangle(r);
		appearance.setMoveCrossPosition(true); // 是否移动骑缝章图片的跨页坐标至边缘
		// 骑缝章类型，0交叉样式（仅限对称变形，公共骑缝章图片使用对称变形），1接缝样式（可以是不对称变形，中间是直线），2、上下分页，3、上下再合，内部是直线
		// 4、竖向整张+圆，左右，5，竖向整张+直线，左右，6，横向整张+直线，左右，7、交叉再合，共点，8、上扇 + 下扇
		appearance.setCrossPageStyle(6);
		// 呈现模式 图片透明度生效的一种模式，0(default), 1(Multiply),
		// 2(Screen), 3(Difference), 4(Luminosity)
		appearance.setGSBlendMode(0);
		// The same decoded seal image is used for the cross-page seal, drawn at 0.7 opacity.
		appearance.setStamperSr(stamperSrc);
		appearance.setTransparency(0.7f);
		// The location is fixed, so any location set on the dto is not used by this method.
		appearance.setLocation("北京");
		appearance.setImageFormat("png"); // 强制图片转换为jpg或png格式，可传null或""，根据原图片类型进行转换
		// 跨页范围 0-不单独处理;1-只处理当前图片所设坐标所在的页面;2-对总页数取整处理(不适合图片风格为直线的，因此我们强制为非直线时才生效)，后续实际页数如果不完全匹配，会用最后一张图片填充(文档没用到的不会处理,适合图片风格为圆的)
		appearance.setCrossPageRangeOption(0);
		// The DPI is fixed for every document this method signs.
		appearance.setDpi(115); // 设置文档的DPI
		// JSOFT_LIB(软质库)
		String deviceName = "JSOFT_LIB";
		// Initializes the software crypto device before building the signer, as the keyword and
		// batch methods do.
		JCrypto.getInstance().initialize(deviceName, null);
		// 得到签名值
		String p7Sig = dto.getSignatureValue();
		// 外部合成签名对象
		AsynCFCASigner p7Signer = null;
		if (CommonConstants.ALGORITHMTYPE_ABROAD.equals(dto.getAlgorithmType())) {
			p7Signer = new AsynCFCASigner(Base64.decode(p7Sig), Mechanisms.M_SHA256_RSA);
		} else if (CommonConstants.ALGORITHMTYPE_INTERNAL.equals(dto.getAlgorithmType())) {
			p7Signer = new AsynCFCASigner(Base64.decode(p7Sig), Mechanisms.M_SM3_SM2);
		}
		FileInputStream fileInputStream = new FileInputStream(filePath);
		ByteArrayOutputStream signedOutputStream = new ByteArrayOutputStream();
		FileOutputStream fileOutputStream = null;
		try {
			// Combines in memory first, so src is opened and overwritten only after the library
			// returns without error.
			AsyncSignatureUtil.combineExternalP7Signature(fileInputStream, signedOutputStream, appearance, p7Signer);
			fileOutputStream = new FileOutputStream(filePath_external);
			fileOutputStream.write(signedOutputStream.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
			if (fileInputStream != null) {
				fileInputStream.close();
			}
			// Removes the prepared file in finally, whether or not combining succeeded.
			FileUtil.delete(filePath);
		}
		// 5.验证pdf文档签名值的完整性
		SealVerifyResult verifyResult = VerifyUtil.verify(FileHelper.read(filePath_external));
		// Verification reads the overwritten src back from disk and returns the library's boolean
		// verdict.
		return verifyResult.getVerifyResult();
	}
}
