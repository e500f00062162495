/*
 * Maps 162 names to distinct int compile-time constants that fill 2131361792 through 2131361953
 * with no gaps. Values are scattered across the name groups, so a name's value cannot be worked
 * out from its letters. Declaration order is alphabetical by suffix, and neighbouring declarations
 * often hold values far apart.
 */
package org.a;

/**
 * Every field is a constant variable, so each value is inlined at compile time into the classes
 * that read it, and a changed value takes effect only once those classes are recompiled. The
 * fields can also serve as switch case labels, where any two equal values would fail to compile.
 */
public final class Ids {
  /**
   * Sorted names do not give sorted values: idUpperA and idUpperB hold the adjacent 2131361817 and
   * 2131361818, but idUpperC drops to 2131361793.
   */
  public static final int idUpperA = 2131361817;
  public static final int idUpperB = 2131361818;
  public static final int idUpperC = 2131361793;
  public static final int idUpperD = 2131361887;
  public static final int idUpperE = 2131361943;
  public static final int idUpperF = 2131361858;
  public static final int idUpperG = 2131361822;
  public static final int idUpperH = 2131361899;
  public static final int idUpperI = 2131361934;
  public static final int idUpperJ = 2131361803;
  public static final int idUpperK = 2131361802;
  public static final int idUpperL = 2131361804;
  public static final int idUpperM = 2131361805;
  public static final int idUpperN = 2131361837;
  public static final int idUpperO = 2131361810;
  public static final int idUpperP = 2131361838;
  public static final int idUpperQ = 2131361839;
  public static final int idUpperR = 2131361841;
  public static final int idUpperS = 2131361840;
  public static final int idUpperT = 2131361820;
  public static final int idUpperU = 2131361813;
  public static final int idUpperV = 2131361842;
  public static final int idUpperW = 2131361807;
  public static final int idUpperX = 2131361885;
  public static final int idUpperY = 2131361886;
  public static final int idUpperZ = 2131361866;
  /**
   * idA holds 2131361946, near the top of the range, while idAA on the next line holds 2131361875.
   */
  public static final int idA = 2131361946;
  /**
   * The two-letter groups mix freely inside a group too; for example 2131361875, 2131361876 and
   * 2131361877 go to idAA, idAC and idAB in that value order.
   */
  public static final int idAA = 2131361875;
  public static final int idAB = 2131361877;
  public static final int idAC = 2131361876;
  public static final int idAD = 2131361931;
  public static final int idAE = 2131361870;
  public static final int idAF = 2131361869;
  public static final int idAG = 2131361868;
  public static final int idAH = 2131361867;
  public static final int idAI = 2131361912;
  public static final int idAJ = 2131361910;
  public static final int idAK = 2131361922;
  public static final int idAL = 2131361924;
  public static final int idAM = 2131361902;
  public static final int idAN = 2131361905;
  public static final int idAO = 2131361908;
  public static final int idAP = 2131361914;
  public static final int idAQ = 2131361918;
  public static final int idAR = 2131361920;
  public static final int idAS = 2131361916;
  public static final int idAT = 2131361911;
  public static final int idAU = 2131361909;
  public static final int idAV = 2131361921;
  public static final int idAW = 2131361923;
  public static final int idAX = 2131361900;
  public static final int idAY = 2131361903;
  public static final int idAZ = 2131361906;
  /**
   * idAa, idAb and idAc hold 2131361939, 2131361940 and 2131361938, three adjacent values declared
   * out of order.
   */
  public static final int idAa = 2131361939;
  public static final int idAb = 2131361940;
  public static final int idAc = 2131361938;
  public static final int idAd = 2131361836;
  public static final int idAe = 2131361850;
  public static final int idAf = 2131361888;
  public static final int idAg = 2131361823;
  public static final int idAh = 2131361847;
  public static final int idAi = 2131361845;
  public static final int idAj = 2131361844;
  public static final int idAk = 2131361852;
  public static final int idAl = 2131361814;
  public static final int idAm = 2131361925;
  public static final int idAn = 2131361853;
  public static final int idAo = 2131361907;
  public static final int idAp = 2131361851;
  public static final int idAq = 2131361890;
  public static final int idAr = 2131361891;
  public static final int idAs = 2131361892;
  public static final int idAt = 2131361893;
  public static final int idAu = 2131361944;
  public static final int idAv = 2131361894;
  public static final int idAw = 2131361878;
  public static final int idAx = 2131361880;
  public static final int idAy = 2131361879;
  /**
   * idAz holds 2131361795, one of the lowest values, though it ends its sorted group.
   */
  public static final int idAz = 2131361795;
  /**
   * idB holds 2131361953, the highest value in the class, so the first value past the run is
   * 2131361954.
   */
  public static final int idB = 2131361953;
  public static final int idBA = 2131361860;
  public static final int idBB = 2131361862;
  public static final int idBC = 2131361861;
  public static final int idBD = 2131361796;
  public static final int idBE = 2131361797;
  public static final int idBF = 2131361808;
  public static final int idBG = 2131361884;
  public static final int idBH = 2131361930;
  public static final int idBI = 2131361835;
  public static final int idBJ = 2131361821;
  public static final int idBK = 2131361881;
  public static final int idBL = 2131361883;
  public static final int idBM = 2131361882;
  public static final int idBN = 2131361834;
  public static final int idBO = 2131361806;
  public static final int idBP = 2131361794;
  public static final int idBQ = 2131361871;
  public static final int idBR = 2131361872;
  public static final int idBS = 2131361874;
  public static final int idBT = 2131361873;
  public static final int idBU = 2131361828;
  public static final int idBV = 2131361827;
  public static final int idBW = 2131361830;
  public static final int idBX = 2131361926;
  public static final int idBY = 2131361927;
  public static final int idBZ = 2131361825;
  /**
   * idBa to idBd take 2131361913, 2131361917, 2131361919 and 2131361915, interleaved with idAP,
   * idAS, idAQ and idAR on the values between them.
   */
  public static final int idBa = 2131361913;
  public static final int idBb = 2131361917;
  public static final int idBc = 2131361919;
  public static final int idBd = 2131361915;
  public static final int idBe = 2131361897;
  public static final int idBf = 2131361898;
  public static final int idBg = 2131361895;
  public static final int idBh = 2131361896;
  public static final int idBi = 2131361945;
  public static final int idBj = 2131361929;
  public static final int idBk = 2131361812;
  public static final int idBl = 2131361846;
  public static final int idBm = 2131361848;
  public static final int idBn = 2131361800;
  public static final int idBo = 2131361801;
  public static final int idBp = 2131361849;
  public static final int idBq = 2131361809;
  public static final int idBr = 2131361863;
  public static final int idBs = 2131361865;
  public static final int idBt = 2131361864;
  public static final int idBu = 2131361855;
  public static final int idBv = 2131361937;
  public static final int idBw = 2131361936;
  public static final int idBx = 2131361935;
  public static final int idBy = 2131361856;
  public static final int idBz = 2131361928;
  /**
   * idC holds 2131361951. The idCa to idCf group that follows is the only two-letter group
   * stopping before z, and its six names are scattered from 2131361799 to 2131361932.
   */
  public static final int idC = 2131361951;
  public static final int idCa = 2131361829;
  public static final int idCb = 2131361826;
  public static final int idCc = 2131361831;
  public static final int idCd = 2131361799;
  public static final int idCe = 2131361854;
  public static final int idCf = 2131361932;
  /**
   * idD to idH, together with idA, idB and idC, take the top eight values 2131361946 to
   * 2131361953, in an order unrelated to their letters.
   */
  public static final int idD = 2131361949;
  public static final int idE = 2131361948;
  public static final int idF = 2131361952;
  public static final int idG = 2131361947;
  public static final int idH = 2131361950;
  public static final int idI = 2131361941;
  public static final int idJ = 2131361798;
  public static final int idK = 2131361889;
  public static final int idL = 2131361942;
  public static final int idM = 2131361904;
  public static final int idN = 2131361933;
  public static final int idO = 2131361901;
  public static final int idP = 2131361832;
  public static final int idQ = 2131361815;
  public static final int idR = 2131361816;
  public static final int idS = 2131361833;
  public static final int idT = 2131361857;
  public static final int idU = 2131361859;
  public static final int idV = 2131361843;
  public static final int idW = 2131361824;
  public static final int idX = 2131361811;
  /**
   * idY holds 2131361792, the lowest value in the class.
   */
  public static final int idY = 2131361792;
  /**
   * idZ is declared last yet holds the mid-range 2131361819, so declaration order gives no bound
   * on values.
   */
  public static final int idZ = 2131361819;
}
