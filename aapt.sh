#!/usr/bin/env bash
# Called by Maven (generate-sources, cwd = project dir). Unpacks the .aar dependencies listed by
# dependency:build-classpath, puts their classes on the compile/test classpath, compiles app +
# library resources with Debian's aapt into R classes + a resource apk, and points Robolectric at it.
set -euo pipefail
T=target FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f $FW ]; then
  [ "$(id -u)" = 0 ] || { echo "aapt.sh: run: sudo apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi
# nothing to do if no input changed (res, assets, manifest, resolved aars, this script) since the last run
[ -f $T/resources.ap_ ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml $T/aars-*.txt "$0" \
  -newer $T/resources.ap_ | head -1)" ] && exit 0
rm -rf $T/aar $T/generated-sources/r; mkdir -p $T/aar $T/ids/values $T/generated-sources/r $T/test-classes/com/android/tools
res=() pkgs=() rtxts=() seen=" "
for scope in main test; do              # aars-test.txt also lists the main ones: skip those
  out=$T/classes; [ $scope = test ] && out=$T/test-classes; mkdir -p $out
  for aar in $(tr ':' ' ' < $T/aars-$scope.txt); do
    case "$seen" in *" $aar "*) continue;; esac; seen+="$aar "
    d=$T/aar/$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
    if [ -d "$d/res" ]; then            # aapt2-only syntax -> aapt syntax; API 31 attr -> local attr
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
      res+=(-S "$d/res")
    fi
    [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)") rtxts+=("$d/R.txt")
  done
done
# aapt (unlike aapt2) rejects @id/x used before its @+id/x: pre-declare every @+id
{ echo '<resources>'; grep -rhoE '@\+id/[A-Za-z0-9_.]+' src/main/res $T/aar/*/res | sort -u \
    | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'; echo '</resources>'; } > $T/ids/values/ids.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW -S src/main/res "${res[@]}" -A src/main/assets \
  -S $T/ids --output-text-symbols $T -J $T/generated-sources/r -F $T/resources.ap_ \
  > $T/aapt.log 2>&1 || { cat $T/aapt.log >&2; exit 1; }
# each library gets an R with only its own symbols (from its R.txt), with the final ids from the app's R.txt
for i in "${!pkgs[@]}"; do
  p=${pkgs[$i]} dir=$T/generated-sources/r/${p//.//}; [ -f $dir/R.java ] && continue; mkdir -p $dir
  awk -v pkg="$p" 'NR==FNR { want[$2" "$3]; next } ($2" "$3) in want {
      v = $1 == "int[]" ? "int[] " $3 " = " substr($0, index($0, "{")) : "int " $3 " = " $4
      body[$2] = body[$2] "    public static final " v ";\n" }
    END { print "package " pkg ";\npublic final class R {"
          for (t in body) printf "  public static final class %s {\n%s  }\n", t, body[t]; print "}" }' \
    "${rtxts[$i]}" $T/R.txt > $dir/R.java
done
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.lornerex.images
P
