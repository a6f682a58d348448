#!/usr/bin/env bash
# Unpacks the AARs Maven copied (classes onto the class path, res for aapt), sets aside the classes of the
# libraries built on com.android.support for the pom's jarjar step, then runs Debian's aapt: R.java and the
# resource APK that Robolectric reads, with the app's and the libraries' assets.
set -euo pipefail
t=$1; top=$(cd "$(dirname "$0")/.." && pwd)
support=' com.sothree.slidinguppanel.library com.dd.processbutton com.rengwuxian.materialedittext com.weiwangcn.betterspinner.library.material com.thebluealliance.spectrum com.afollestad.materialdialogs me.zhanghai.android.materialprogressbar uk.co.chrisjenx.calligraphy '
stamp=$t/aar/unpacked.stamp
if [ ! -f "$stamp" ] || [ -n "$(find "$t/aar/main" "$t/aar/test" -name '*.aar' -newer "$stamp" | head -1)" ]; then
  rm -rf "$t/aar/x" "$t/aar/support"; mkdir -p "$t/aar/x" "$t/aar/support" "$t/classes" "$t/test-classes"
  for kind in main test; do
    for aar in "$t"/aar/$kind/*/*.aar; do
      [ -f "$aar" ] || continue
      d=$t/aar/x/$kind-$(basename "$aar" .aar); mkdir -p "$d"; unzip -qo "$aar" -d "$d"
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); echo "$pkg" > "$d/package"
      out=$t/classes; [ $kind = test ] && out=$t/test-classes
      if [[ "$support" == *" $pkg "* ]]; then cp "$d/classes.jar" "$t/aar/support/$pkg.jar"; continue; fi
      [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'
      for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'; done
      # aapt v1 doesn't know AAPT2's <id name="..."/>
      [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    done
  done
  touch "$stamp"
fi
apk=$t/resources.ap_
if [ -f "$apk" ] && [ -z "$(find "$top/src/main/res" "$top/src/main/assets" "$top/src/main/AndroidManifest.xml" "$stamp" -newer "$apk" 2>/dev/null | head -1)" ]; then exit 0; fi
args=(); pkgs=()
for d in "$t"/aar/x/main-*; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  [ -d "$d/assets" ] && args+=(-A "$d/assets")
  [ -s "$d/R.txt" ] && pkgs+=("$(cat "$d/package")")
done
assets=(); [ -d "$top/src/main/assets" ] && assets=(-A "$top/src/main/assets")
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$top/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$top/src/main/res" "${args[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$apk"
